/*
 * Marks the goods of one order as received through orderReive and tells an
 * OrderReceiveGoodsCallback activity whether the call returned without an XDException.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class OrderReceiveGoodsAsyncTask extends BackgroundTask<Void, Void, Boolean> {

  private final String mObjectId;

  public OrderReceiveGoodsAsyncTask(Activity activity, String prepareMsg, String objectId) {
    // The prepare message goes to the superclass constructor along with the activity.
    super(activity, prepareMsg);
    mObjectId = objectId;
  }

  public interface OrderReceiveGoodsCallback {
    public void onOrderReceiveFinish(Boolean succss);
  }

  @Override
  protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
    boolean operateSuccess = false;
    try {
      ApiManager.getInstance().api.orderReive(mObjectId);
      operateSuccess = true;
    } catch (XDException e) {
      e.printStackTrace();
      operateSuccess = false;
    }
    // The primitive value is boxed into the Boolean that the callback receives, so the callback
    // never sees null from this method.
    return operateSuccess;
  }

  @Override
  protected void after(Activity activity, Boolean result) {
    if (activity instanceof OrderReceiveGoodsCallback) {
      ((OrderReceiveGoodsCallback) activity).onOrderReceiveFinish(result);
    }
  }

}
