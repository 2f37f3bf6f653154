/*
 * Per-Activity helper whose lifecycle methods, called by the owning Activity, update an activated
 * flag and then pass the event to every registered callback in the order they were added. Code
 * that holds only a Context finds the helper by unwrapping to the Activity and asking it through
 * HelperGetter; BackgroundTask subscribes this way to hear start and stop. The helper also shows
 * and hides the soft keyboard and exposes the shared UI task executor.
 */
package com.ixronex.xiandan.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixronex.xiandan.base.task.UITaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class BaseActivityHelper {
    // 活动状态
    private boolean mActivated = false;

    /**
     * Copy-on-write, so a callback may add or remove callbacks during dispatch: each loop walks a
     * snapshot, and a callback added mid-dispatch first hears the next event.
     */
    private List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<ActivityLifecycleCallback>();

    protected Activity activity;

    /**
     * The constructor sets this to the shared UITaskExecutor, so helpers post onto the same single
     * thread unless a subclass replaces it.
     */
    protected Executor mExecutor;

    public Executor getExecutor() {
        return mExecutor;
    }

    public Activity getActivity() {
        return activity;
    }

    private boolean mInitialized = false;

    private boolean mAttached = false;

    /**
     * The Activity reference is strong and lives as long as this helper.
     */
    public BaseActivityHelper(Activity a) {
        activity = a;
        mExecutor = UITaskExecutor.getInstanse();
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * This is true after create, start, restart, resume or an activity result, and false after
     * pause, stop, destroy or finish.
     */
    public boolean isActivated() {
        return mActivated;
    }

    public interface ActivityLifecycleCallback {
        public void onCreate(Bundle savedInstanceState);

        public void onStart();

        public void onRestart();

        public void onResume();

        public void onPause();

        public void onStop();

        public void onDestroy();

        public void onSaveInstanceState(Bundle outState);

        public void onRestoreInstanceState(Bundle savedInstanceState);

        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The Activity implements this so that getHelper can reach its helper from any Context.
     */
    public static interface HelperGetter {
        public BaseActivityHelper getHelper();
    }

    /**
     * Returns null when the context does not unwrap to an Activity or that Activity does not
     * implement HelperGetter, so callers must check.
     */
    public static BaseActivityHelper getHelper(Context context) {
        Activity base = getBaseActivity(context);
        if (base instanceof HelperGetter) {
            return ((HelperGetter) base).getHelper();
        }
        return null;
    }

    /**
     * Try to return the base Activity if one can be found, otherwise return
     * null.
     * 
     * @param ctx
     *            The android context to start unwrapping
     * @return The base activity, or null.
     */
    public static Activity getBaseActivity(Context ctx) {
        // Peels ContextWrapper layers until an Activity appears: a ContextThemeWrapper around an
        // Activity yields it after one step, while an Application unwraps to a base that is not a
        // wrapper, so the loop ends with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public boolean showSoftInput(View view) {
        return showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, null);
    }

    /**
     * Flags and the result receiver pass straight through, and the InputMethodManager's answer is
     * returned.
     */
    public boolean showSoftInput(View view, int flags, ResultReceiver resultReceiver) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        return imm.showSoftInput(view, flags, resultReceiver);
    }

    /**
     * The list keeps duplicates: a callback added twice hears each event twice, and remove drops
     * only its first copy.
     */
    public void addActivityLifecycleCallback(ActivityLifecycleCallback activityLifecycleCallback) {
        callbacks.add(activityLifecycleCallback);
    }

    public void removeActivityLifecycleCallback(ActivityLifecycleCallback activityLifecycleCallback) {
        callbacks.remove(activityLifecycleCallback);
    }

    /**
     * No-op implementation of every method, so a subscriber overrides only the events it needs, as
     * BackgroundTask does with start and stop.
     */
    public static class SimpleActivityLifecycleCallback implements ActivityLifecycleCallback {
        @Override
        public void onCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is set before callbacks run, so a callback that checks isActivated sees true.
        mActivated = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This only clears the flag, and no callback is notified.
     */
    public void finish() {
        mActivated = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        mActivated = true;

        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        mActivated = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        mActivated = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        mActivated = true;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        // Pause, stop and destroy clear the flag before notifying, so callbacks see the inactive
        // state.
        mActivated = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        mActivated = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        mActivated = false;
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onDestroy();
        }
    }

    /**
     * Save and restore leave the activated flag unchanged.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ActivityLifecycleCallback callback : callbacks) {
            callback.onRestoreInstanceState(savedInstanceState);
        }
    }

}
