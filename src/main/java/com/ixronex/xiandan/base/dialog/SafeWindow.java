package com.ixronex.xiandan.base.dialog;

import android.content.Context;

import com.ixronex.xiandan.base.util.BaseActivityHelper;

/**
 * A class that implements window token safety checks for Contexts using BaseActivityHelper.
 */
public class SafeWindow {
    /**
     * Check if a Context is safe
     *
     * @return {@code true} if the Context has an activated BaseActivityHelper.
     */
    public static boolean isSafe(Context context) {
        // A context with no BaseActivityHelper counts as unsafe, as does one whose helper is not
        // activated.
        BaseActivityHelper baseHelper = BaseActivityHelper.getHelper(context);
        return baseHelper != null && baseHelper.isActivated();
    }
}
