package com.ixronex.xiandan.base.dialog;

import android.app.Dialog;

/**
 * Checks that the Dialog's activity is still active before showing or dismissing it.
 */
public class SafeDialog extends SafeWindow {

    /**
     * Dismisses a Dialog safely
     *
     * @param dialog The Dialog to dismiss.
     * @return {@code true} if the dismiss was successful.
     */
    public static boolean dismissSafely(Dialog dialog) {
        // A context without an activated helper leaves the dialog untouched, and the false return
        // tells the caller nothing happened.
        if (isSafe(dialog.getContext())) {
            dialog.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Shows a Dialog safely
     *
     * @param dialog The Dialog to show.
     * @return {@code true} if the show was successful.
     */
    public static boolean showSafely(Dialog dialog) {
        // Same check as dismissSafely, so a dialog is never shown over an inactive activity.
        if (isSafe(dialog.getContext())) {
            dialog.show();
            return true;
        }

        return false;
    }
}
