/*
 * Holds the arguments for ProgressDialog.show and creates the dialog lazily: show() builds and
 * displays it only when none exists and SafeWindow.isSafe accepts the activity, so repeated calls
 * while one is up do nothing. dismiss() goes through SafeDialog.dismissSafely, and isShowing
 * reports false whenever no dialog is held.
 */
package com.ixronex.xiandan.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * A ProgressDialog that implements safe show/dismiss operations.
 */
public class SafeProgressDialog extends SafeDialog {
    private final Activity activity;
    private final CharSequence title;
    private final CharSequence message;
    private final boolean indeterminate;
    private final boolean cancelable;
    private final DialogInterface.OnCancelListener onCancelListener;

    private ProgressDialog progressDialog;

    public SafeProgressDialog(
            Activity activity,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.indeterminate = indeterminate;
        this.cancelable = cancelable;
        this.onCancelListener = onCancelListener;
    }

    public void dismiss() {
        if (progressDialog != null) {
            dismissSafely(progressDialog);
            // The reference is dropped even when dismissSafely skipped the dismiss because the
            // activity was no longer safe, so the next show() builds a new dialog.
            progressDialog = null;
        }
    }

    public boolean isShowing() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    public void show() {
        if (progressDialog == null && isSafe(activity)) {
            progressDialog = ProgressDialog.show(activity, title, message, indeterminate, cancelable, onCancelListener);
        }
    }
}
