/*
 * Sends a diffuse request for one object on behalf of an actor and reports whether the API call
 * returned without an XDException. The actor id, object id and object type fixed at construction
 * are the only inputs to the call. after hands the Boolean it receives to the activity only when
 * that activity implements DiffuseCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class DiffuseAsyncTask extends BackgroundTask<Void, Void, Boolean> {

  private final String mObjectId;
  private final long mObjectType;
  private final String mActorId;

  public DiffuseAsyncTask(Activity activity, String actorId, String objectId,
      long objectType) {
    super(activity);
    mActorId = actorId;
    mObjectId = objectId;
    mObjectType = objectType;
  }

  /**
   * An activity that does not implement this interface can still run the task, but it is never
   * told the outcome.
   */
  public interface DiffuseCallback {
    public void onDiffuseFinish(boolean diffuseSuccess);
  }

  @Override
  protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
    boolean diffuseSuccess = false;
    try {
      ApiManager.getInstance().api.diffuse(mActorId, mObjectId, mObjectType);
      // This is reached only when diffuse returned normally; an XDException skips it and leaves
      // the result false.
      diffuseSuccess = true;
    } catch (XDException e) {
      e.printStackTrace();
      diffuseSuccess = false;
    }
    return diffuseSuccess;
  }

  @Override
  protected void after(Activity activity, Boolean result) {
    if (activity instanceof DiffuseCallback) {
      ((DiffuseCallback) activity).onDiffuseFinish(result);
    }

  }

}
