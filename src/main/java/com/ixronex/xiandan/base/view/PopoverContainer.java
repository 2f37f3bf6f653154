/*
 * A FrameLayout subclass with no added behavior; its constructors pass straight to FrameLayout so
 * it can be created in code or inflated from XML.
 */
package com.ixronex.xiandan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopoverContainer extends FrameLayout {
    public PopoverContainer(Context context) {
        super(context);
    }

    public PopoverContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopoverContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
