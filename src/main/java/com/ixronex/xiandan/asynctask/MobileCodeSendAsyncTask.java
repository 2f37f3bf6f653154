/*
 * Asks the server through mobileCheck to send a mobile code, passing whether this request is a
 * retry. It reports to a MobileCodeSendCallback activity whether the call returned without an
 * XDException.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class MobileCodeSendAsyncTask extends BackgroundTask<Void, Void, Boolean> {

  /**
   * The retry flag goes to mobileCheck unchanged and does not affect how the result is computed.
   */
  private boolean mRetry;

  public MobileCodeSendAsyncTask(Activity activity,
      String progressmsg, boolean retry) {
    super(activity, progressmsg);
    mRetry = retry;
  }

  public interface MobileCodeSendCallback {
    public void onCodeSended(boolean succes);
  }

  @Override
  protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
    boolean success = false;
    try {
      ApiManager.getInstance().api.mobileCheck(mRetry);
      // The result becomes true only if mobileCheck returns normally.
      success = true;
    } catch (XDException e) {
      e.printStackTrace();
      success = false;
    }
    return success;
  }

  @Override
  protected void after(Activity activity, Boolean result) {
    if (activity instanceof MobileCodeSendCallback) {
      ((MobileCodeSendCallback) activity).onCodeSended(result);
    }
  }

}
