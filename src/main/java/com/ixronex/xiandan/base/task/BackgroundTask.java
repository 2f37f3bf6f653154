/*
 * Base for async work tied to an Activity: onPreExecute shows a progress dialog when a message was
 * given, doInBackground hands the Activity to doCheckedInBackground, and onPostExecute dismisses
 * the dialog and calls after only while the Activity is started and not finishing. The Activity is
 * held weakly. A lifecycle callback registered on the Activity's helper flips mStarted on onStart
 * and onStop, so a result that arrives while the screen is stopped is dropped.
 */
package com.ixronex.xiandan.base.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixronex.xiandan.base.dialog.SafeProgressDialog;
import com.ixronex.xiandan.base.util.BaseActivityHelper;

import java.lang.ref.WeakReference;

public abstract class BackgroundTask<ParameterT, ProgressT, ReturnT> extends
        BaseAsyncTask<ParameterT, ProgressT, ReturnT> {
    /**
     * Weak, so a task that outlives its screen does not keep the Activity reachable; every get()
     * here may return null.
     */
    private WeakReference<Activity> mActivityRef;

    private String mProgressMsg;

    private DialogInterface.OnCancelListener mOnCancelListener;

    /**
     * 当前的Activity是否是活动的
     */
    private boolean mStarted = true;

    public BackgroundTask(Activity activity, String progress) {
        mActivityRef = new WeakReference<Activity>(activity);
        mProgressMsg = progress;

        // getHelper only finds a helper when the Activity implements HelperGetter, so a task can
        // be built only for such an Activity.
        BaseActivityHelper helper = BaseActivityHelper.getHelper(activity);
        helper.addActivityLifecycleCallback(new BaseActivityHelper.SimpleActivityLifecycleCallback() {
            @Override
            public void onStart() {
                BackgroundTask.this.onStart();
            }

            @Override
            public void onStop() {
                BackgroundTask.this.onStop();
            }
        });

    }

    public BackgroundTask(Activity activity) {
        this(activity, null);
    }

    private SafeProgressDialog mDialog;

    protected void before(Activity activity) {
        return;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressMsg != null) {
            Activity activity = mActivityRef.get();
            // The dialog is cancelable only when a cancel listener exists.
            boolean cancelable = mOnCancelListener != null;
            mDialog = new SafeProgressDialog(activity, "", mProgressMsg, true, cancelable, mOnCancelListener);
            mDialog.show();
        }
    }

    protected ReturnT doCheckedInBackground(Activity acitivty, ParameterT... params) {
        return null;
    };

    @Override
    protected ReturnT doInBackground(ParameterT... params) {
        // This is null if the Activity has been collected, and subclasses receive it as it is.
        Activity activity = mActivityRef.get();
        return doCheckedInBackground(activity, params);
    }

    protected void onPostExecute(ReturnT result) {
        // The dialog is dismissed whatever happens to the Activity, so it never lingers after the
        // work ends.
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
            }
        }

        Activity activity = mActivityRef.get();
        // A result that lands while the Activity is stopped, collected or finishing is discarded
        // and is not delivered later.
        if (mStarted && activity != null && !activity.isFinishing()) {
            after(activity, result);
        }
    }

    protected abstract void after(Activity activity, ReturnT result);

    protected void onStart() {
        mStarted = true;
    }

    protected void onStop() {
        mStarted = false;
    }

}
