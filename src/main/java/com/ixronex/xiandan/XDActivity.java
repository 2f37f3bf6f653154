/*
 * Entry screen that decides where the user goes on launch. When the account is authenticated and
 * the application has already started once in this process, it goes straight to the launch check.
 * Otherwise it runs first-start work and InitAsyncTask, and the onInitFinish callback then picks
 * the tour, the launch check or the login screen.
 */
package com.ixronex.xiandan;

import android.os.Bundle;

import com.ixronex.xiandan.activity.util.LoginGuideHelper;
import com.ixronex.xiandan.asynctask.InitAsyncTask;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;
import com.ixronex.xiandan.util.ThreadUtil;

public class XDActivity extends BaseActivity implements
        InitAsyncTask.InitCallback {

    private LoginGuideHelper mGuideHelper;
    /**
     * Captured once in onCreate and read again in onInitFinish, so a login state change while the
     * init task runs is not seen.
     */
    private boolean logined = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xd_screen);
        mGuideHelper = new LoginGuideHelper(this);

        XDApplication application = (XDApplication) getApplicationContext();
        logined = ApiManager.getInstance().isAuthenticated();
        boolean started = application.isStarted();
        // Fast path: the init task is skipped entirely, so no location, sync or update work starts
        // here.
        if (logined && started) {
            mGuideHelper.checkForLaunch();
        } else {
            if (logined) {
                LocationManager.getInstance().requestInitLocation();
                UpdateDataManager.getInstance().syncAccount(null);
            }
            // The flag is set before the update check, so a later XDActivity in the same process
            // skips checkUpdate.
            if (!started) {
                application.setStarted();
                UpdateDataManager.getInstance().checkUpdate();
            }
            // Runs in every case except the fast path, and its completion arrives in onInitFinish.
            new InitAsyncTask(this).execute();
        }
    }

    @Override
    public void onInitFinish() {
        ThreadUtil.post(new Runnable() {

            @Override
            public void run() {
                // An unseen tour takes priority, so it is shown even to a logged-in user. The tour
                // and login branches finish this activity so Back does not return to it, while the
                // launch-check branch does not finish here.
                boolean seenTour = XDSettings.getInstance().seenTour();
                if (!seenTour) {
                    mGuideHelper.intentToTour();
                    finish();
                } else if (logined) {
                    mGuideHelper.checkForLaunch();
                } else {
                    mGuideHelper.intentToLogin();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
