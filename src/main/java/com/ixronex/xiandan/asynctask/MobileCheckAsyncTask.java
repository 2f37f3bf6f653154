/*
 * Checks a code with the server by sending it together with a token derived from it, then passes
 * the returned Long to a MobileCheckCallback activity. The result starts at 0 and is reset to 0
 * when checkMobile throws XDException, so 0 doubles as the failure value.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.util.Md5Util;

public class MobileCheckAsyncTask extends BackgroundTask<Void, Void, Long> {
  private String mCode;

  public MobileCheckAsyncTask(Activity activity,
      String progressmsg, String code) {
    super(activity, progressmsg);
    mCode = code;
  }

  public interface MobileCheckCallback {
    public void onMobileCheckFinish(Long checkResult);
  }

  @Override
  protected Long doCheckedInBackground(Activity acitivty, Void... params) {
    Long checkResult = 0l;
    try {
      // token = lower-case MD5 of code + current pay date + salt
      String clearToken = mCode + Format.formatPayDate() + "<TOKEN_SALT>";
      // Because formatPayDate is part of the hashed input, the token for the same code changes
      // whenever that formatted date changes. The MD5 output is lower-cased before it is sent.
      String token = Md5Util.MD532(clearToken).toLowerCase();
      // The raw code and the token derived from it are sent together.
      checkResult = ApiManager.getInstance().api.checkMobile(mCode, token);
    } catch (XDException e) {
      e.printStackTrace();
      checkResult = 0l;
    }
    return checkResult;
  }

  @Override
  protected void after(Activity activity, Long result) {
    if (activity instanceof MobileCheckCallback) {
      ((MobileCheckCallback) activity).onMobileCheckFinish(result);
    }
  }

}
