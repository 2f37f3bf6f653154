/*
 * Routes the user through an onboarding chain: complete profile info, then contact sync, then a
 * final destination intent. The destination comes from the launching intent's ACTION_NEXT_INTENT
 * extra, defaults to TabMainActivity, and is forwarded in that same extra to each intermediate
 * screen so every step can reach it. Each checkFor method belongs to a different stage: it starts
 * the next screen and finishes the current activity, and the stages after login also set
 * RESULT_OK. The helper registers itself for lifecycle callbacks on the activity's
 * BaseActivityHelper.
 */
package com.ixronex.xiandan.activity.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.ixronex.xiandan.activity.InfoAdditionalActivity;
import com.ixronex.xiandan.activity.LoginActivity;
import com.ixronex.xiandan.activity.LoginCheckCodeActivity;
import com.ixronex.xiandan.activity.SyncContactsActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.TourActivity;
import com.ixronex.xiandan.base.activity.BaseActivity;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;

public class LoginGuideHelper extends
        BaseActivityHelper.SimpleActivityLifecycleCallback {
    /**
     * Extra key that carries the final destination Intent from one guide screen to the next.
     */
    public static final String ACTION_NEXT_INTENT = "com.ixronex.xiandan.activity.extra.NEXT_INTENT";
    private BaseActivityHelper mHelper;
    private Intent mDestIntent;

    public LoginGuideHelper(BaseActivity activity) {
        mHelper = activity.getHelper();
        mHelper.addActivityLifecycleCallback(this);

        // Only a Parcelable that is an Intent is accepted; anything else falls back to the default
        // destination.
        Parcelable p = activity.getIntent().getParcelableExtra(
                ACTION_NEXT_INTENT);
        if (p != null && (p instanceof Intent)) {
            mDestIntent = (Intent) p;
        }
        if (mDestIntent == null) {
            mDestIntent = new Intent();
            mDestIntent.setClass(activity, TabMainActivity.class);
        }
    }

    /**
     * Launch-time routing that reads the stored account without checking authentication and always
     * finishes the current activity. An incomplete account goes to the info screen; otherwise,
     * unsynced contacts go to the sync screen if it has not been shown; otherwise the user goes to
     * the destination.
     */
    public void checkForLaunch() {
        Activity activity = mHelper.getActivity();
        ApiManager apiManager = ApiManager.getInstance();
        XDSettings settings = XDSettings.getInstance();
        Account account = settings.getAccount();
        if (!apiManager.isFullAccount(account)) {
            intentToAddInfo();
            activity.finish();
        } else if (!apiManager.hasSyncContact(account)
                && !settings.hadShowSyncContact()) {
            intentToSyncContact();
            activity.finish();
        } else {
            intentToDest();
            activity.finish();
        }
    }

    /**
     * Unlike checkForLaunch, this does nothing unless ApiManager reports an authenticated session,
     * and in that case the current activity stays open.
     */
    public void checkForLogin() {
        // check account and auth
        Activity activity = mHelper.getActivity();
        ApiManager apiManager = ApiManager.getInstance();
        if (apiManager.isAuthenticated()) {
            XDSettings settings = XDSettings.getInstance();
            Account account = settings.getAccount();
            if (!apiManager.isFullAccount(account)) {
                intentToAddInfo();
                activity.finish();
            } else if (!apiManager.hasSyncContact(account)
                    && !settings.hadShowSyncContact()) {
                intentToSyncContact();
                activity.finish();
            } else {
                intentToDest();
                activity.finish();
            }
        }
    }

    /**
     * Checks the freshly returned account rather than the stored one. It sets RESULT_OK before
     * finishing so an activity that started this one for a result sees success.
     */
    public void checkForLogined(Account new_acc) {
        Activity activity = mHelper.getActivity();
        ApiManager apiManager = ApiManager.getInstance();
        if (!apiManager.isFullAccount(new_acc)) {
            intentToAddInfo();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            XDSettings settings = XDSettings.getInstance();
            if (!apiManager.hasSyncContact(new_acc)
                    && !settings.hadShowSyncContact()) {
                intentToSyncContact();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                intentToDest();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * Runs after the info screen, so profile completeness is not checked again; only the sync step
     * can still come before the destination.
     */
    public void checkForInfoAdded(Account new_acc) {
        Activity activity = mHelper.getActivity();
        ApiManager apiManager = ApiManager.getInstance();
        XDSettings settings = XDSettings.getInstance();
        if (!apiManager.hasSyncContact(new_acc)
                && !settings.hadShowSyncContact()) {
            intentToSyncContact();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            intentToDest();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Last step of the chain, which goes straight to the destination.
     */
    public void checkForSyncContact() {
        intentToDest();
        Activity activity = mHelper.getActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Starts mDestIntent as is and not for a result, which ends the chain.
     */
    private void intentToDest() {
        Activity activity = mHelper.getActivity();
        activity.startActivity(mDestIntent);
    }

    private void intentToAddInfo() {
        Activity activity = mHelper.getActivity();
        Intent intent = new Intent(activity, InfoAdditionalActivity.class);
        intent.putExtra(LoginGuideHelper.ACTION_NEXT_INTENT, mDestIntent);
        // Started for a result with request code 0, like the login, check-code and sync screens.
        activity.startActivityForResult(intent, 0);
    }

    public void intentToLogin() {
        Activity activity = mHelper.getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginGuideHelper.ACTION_NEXT_INTENT, mDestIntent);
        activity.startActivityForResult(intent, 0);
    }
    
    /**
     * Unlike the other guide screens, the tour is started without a result.
     */
    public void intentToTour() {
        Activity activity = mHelper.getActivity();
        Intent intent = new Intent(activity, TourActivity.class);
        intent.putExtra(LoginGuideHelper.ACTION_NEXT_INTENT, mDestIntent);
        activity.startActivity(intent);
    }

    public void intentToLoginCheck(String numTag) {
        Activity activity = mHelper.getActivity();
        Intent intent = new Intent(activity, LoginCheckCodeActivity.class);
        // The phone tag is passed under the literal key PHONE_NUM_TAG alongside the destination.
        intent.putExtra("PHONE_NUM_TAG", numTag);
        intent.putExtra(LoginGuideHelper.ACTION_NEXT_INTENT, mDestIntent);
        activity.startActivityForResult(intent, 0);
    }

    private void intentToSyncContact() {
        Activity activity = mHelper.getActivity();
        Intent intent = new Intent(activity, SyncContactsActivity.class);
        intent.putExtra(LoginGuideHelper.ACTION_NEXT_INTENT, mDestIntent);
        activity.startActivityForResult(intent, 0);
    }
}
