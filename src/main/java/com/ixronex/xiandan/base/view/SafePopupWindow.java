package com.ixronex.xiandan.base.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ixronex.xiandan.base.dialog.SafeWindow;

/**
 * A PopupWindow that shows only while its activity is active, as SafeDialog does for dialogs.
 */
public class SafePopupWindow extends PopupWindow {

    private final Context mContext;

    public SafePopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (SafeWindow.isSafe(mContext)) {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing also runs while the activity is being destroyed, so it is not tied to the
        // activity being active; a window that is already gone is left alone.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
