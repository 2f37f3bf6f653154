/*
 * Runs start-up work in two steps. When settings hold an account, it prepares the IM sessions from
 * the account's id and nickname and reads the cached session. It then initializes categories
 * whether or not an account exists, and finally notifies an InitCallback activity. LoginAsyncTask
 * repeats the same session steps after a login.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.update.UpdateDataManager;

public class InitAsyncTask extends BackgroundTask<Void, Void, Void> {

  public InitAsyncTask(Activity activity) {
    super(activity);
  }

  public interface InitCallback {
    public void onInitFinish();
  }

  @Override
  protected Void doCheckedInBackground(Activity acitivty, Void... params) {
    long t1 = System.currentTimeMillis();
    
    XDSettings settings =  XDSettings.getInstance();
    Account account =settings.getAccount();
    if (account != null) {
      IMMessageManager imManager = IMMessageManager.getInstance();
      imManager.initIdSession(account.id);
      // The name session is set up only for a non-null nick, while the id session is set up for
      // every stored account.
      if(account.nick != null){
        imManager.initNameSession(account.nick);
      }
      imManager.getCachedSession(false);
    }
    
    UpdateDataManager.getInstance().initCategories();
    
    long t2 = System.currentTimeMillis();
    long elapsed = t2 - t1;
    // The task produces no value, and the callback only signals completion.
    return null;
  }

  @Override
  protected void after(Activity activity, Void result) {
    if (activity instanceof InitCallback) {
      ((InitCallback) activity).onInitFinish();
    }
  }

}
