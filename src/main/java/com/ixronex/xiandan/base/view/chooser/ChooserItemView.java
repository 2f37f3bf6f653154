package com.ixronex.xiandan.base.view.chooser;

import android.content.Context;

/**
 * Main entry of the category chooser: shows a category as its sub entries do.
 */
public class ChooserItemView extends ChooserSubItemView {

    public ChooserItemView(Context context) {
        super(context);
    }
}
