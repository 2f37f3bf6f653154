/*
 * FrameLayout that acts as a button: it is always made focusable and clickable. Only the
 * constructor taking a boolean can give it a touch-feedback background. On API 11 and up that
 * background is the theme's selectableItemBackground. Otherwise it is the platform list selector
 * background. The XML constructors always pass false, so they set no background.
 */
package com.ixronex.xiandan.wdiget.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class ViewButton extends FrameLayout {

    public ViewButton(Context context, boolean selector) {
        super(context);
        SetupButtonContainerAndSelector(selector);
    }

    public ViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        SetupButtonContainerAndSelector(false);
    }

    public ViewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SetupButtonContainerAndSelector(false);
    }

    protected void SetupButtonContainerAndSelector(boolean selector) {
        this.setFocusable(true);
        this.setClickable(true);

        if (selector) {
            int selectResource = 0;

            if (Build.VERSION.SDK_INT >= 11) { // Honeycomb
                // use system selector
                TypedValue outValue = new TypedValue();
                // Resolving with references followed yields the drawable resource id that the
                // theme attribute points to.
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                selectResource = outValue.resourceId;
            } else {
                selectResource = android.R.drawable.list_selector_background;
            }

            this.setBackgroundDrawable(getContext().getResources().getDrawable(selectResource));
        }


    }
}
