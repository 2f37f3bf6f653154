/*
 * Sends a like for an object given by id and type. It tells a LikeCallback activity whether the
 * call returned without an XDException. Only XDException is caught, and the result is false in
 * that case and true otherwise.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class LikeAsyncTask extends BackgroundTask<Void, Void, Boolean> {

  private final String mObjectId;
  private final long mObjectType;

  public LikeAsyncTask(Activity activity, String objectId, long objectType) {
    super(activity);
    mObjectId = objectId;
    mObjectType = objectType;
  }

  /**
   * The activity must implement this interface to learn the outcome; otherwise after does nothing.
   */
  public interface LikeCallback {
    public void onLikeFinish(boolean likeSuccess);
  }

  @Override
  protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
    boolean likeSuccess = false;
    try {
      ApiManager.getInstance().api.like(mObjectId, mObjectType);
      likeSuccess = true;
    } catch (XDException e) {
      e.printStackTrace();
      likeSuccess = false;
    }
    return likeSuccess;
  }

  @Override
  protected void after(Activity activity, Boolean result) {
    if (activity instanceof LikeCallback) {
      ((LikeCallback) activity).onLikeFinish(result);
    }

  }

}
