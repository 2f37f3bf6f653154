/*
 * Logs in with a user name and password. When an account comes back, it sets the push alias to the
 * account id, requests an initial location, records the user name as the account's mobile and
 * prepares the IM sessions. The account goes to a LoginAsyncTaskCallback activity, or null after
 * any XDException.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.service.LocationManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class LoginAsyncTask extends BackgroundTask<Void, Void, Account> {
  private String mUserName;
  private String mPassword;

  public LoginAsyncTask(Activity activity, String userName, String password, String message) {
    // Unlike the tasks built with only an activity, this one also passes a message to the
    // superclass constructor.
    super(activity, message);
    mUserName = userName;
    mPassword = password;
  }

  public interface LoginAsyncTaskCallback {
    public void onLoginFinish(Account account);
  }

  @Override
  protected Account doCheckedInBackground(Activity acitivty, Void... params) {
    Account account = null;
    try {
      ApiManager apiManager = ApiManager.getInstance();
      // login must run before account(), which reads the account after the login. If login throws,
      // account() is never called.
      apiManager.login(mUserName, mPassword);
      account = apiManager.account();

      if (account != null) {
        // The application context is used here, not the activity itself.
        MiPushClient.setAlias(acitivty.getApplicationContext(), account.id, null);
        
        LocationManager.getInstance().requestInitLocation();
        
        // The mobile field is overwritten with the user name that was entered, so the login name
        // is stored as the account's phone number.
        account.mobile = mUserName;
        IMMessageManager imManager = IMMessageManager.getInstance();
        imManager.initIdSession(account.id);
        if(account.nick != null){
          imManager.initNameSession(account.nick);
        }
        imManager.getCachedSession(false);
      }
    } catch (XDException e) {
      e.printStackTrace();
      // An XDException from any step, even one thrown after login succeeded, makes the callback
      // receive null.
      account = null;
    }
    return account;
  }

  @Override
  protected void after(Activity activity, Account result) {
    if (activity instanceof LoginAsyncTaskCallback) {
      ((LoginAsyncTaskCallback) activity).onLoginFinish(result);
    }
  }

}
