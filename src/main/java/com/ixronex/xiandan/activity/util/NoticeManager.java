package com.ixronex.xiandan.activity.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.NoticeEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Client-side notice polling logic loops which is to send a request for hub web
 * api. The hub count works to control the relevant UI elements' display.
 */
public class NoticeManager implements BaseActivityHelper.ActivityLifecycleCallback {
    @SuppressWarnings("unused")
    private static final String TAG = NoticeManager.class.getSimpleName();

    /**
     * number of milliseconds between successive polls.
     */
    private static final long POLL_PERIOD_MS = 30000;

    private Timer mTimer;
    private boolean mRunning;

    /**
     * Weak, so the poller does not keep the helper alive after its activity is gone.
     */
    protected final WeakReference<BaseActivityHelper> mActivityHelperRef;

    public NoticeManager(BaseActivityHelper activityHelper) {
        mActivityHelperRef = new WeakReference<BaseActivityHelper>(
                activityHelper);
        activityHelper.addActivityLifecycleCallback(this);
    }

    /**
     * Repeat calls while running do nothing. The first poll fires at once (delay 0), then on the
     * fixed period on the Timer's background thread.
     */
    public void tryStart() {
        if (!mRunning) {
            mRunning = true;

            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryNotice();
                }
            }, 0, POLL_PERIOD_MS);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so tryStart builds a new one each time.
     */
    public void cancel() {
        mRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /* query hub service */
    private void queryNotice() {
        try {
            NoticeEntry entry = ApiManager.getInstance().api.noticeQuery();
            // Timer.cancel does not stop a poll already in flight. mRunning is checked after the
            // network call so results that come back after cancel are dropped.
            if (entry != null && mRunning) {
                BaseActivityHelper activityHelper = mActivityHelperRef.get();
                Activity acitivty = activityHelper.getActivity();
                if (acitivty != null && !acitivty.isFinishing()) {
                    // notify UI to change unreadMsg count display and whether
                    // to
                    // show red-dot above the notice tab item
                    Intent it = new Intent("com.ixronex.xiandan.IMMessage.UNREAD_NUM");
                    it.putExtra("new_feed", entry.id);
                    it.putExtra("hub_count",
                            entry.noticeCount);
                    LocalBroadcastManager.getInstance(acitivty)
                            .sendBroadcast(it);
                }
            }
        } catch (XDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // nothing
    }

    /**
     * Polling stops on pause and starts again on restart.
     */
    @Override
    public void onRestart() {
        tryStart();
    }

    @Override
    public void onStart() {
        // nothing
    }

    @Override
    public void onResume() {
        // nothing
    }

    @Override
    public void onPause() {
        cancel();
    }

    @Override
    public void onStop() {
        // nothing
    }

    @Override
    public void onDestroy() {
        // nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // nothing
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing
    }
}
