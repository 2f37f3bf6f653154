/*
 * Loads one order by id with orderInfo and passes the OrderEntry to an OrderDetailLoadCallback
 * activity. After an XDException the activity receives null.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class OrderDetailAsyncTask extends BackgroundTask<Void, Void, OrderEntry> {

  private final String mObjectId;

  public OrderDetailAsyncTask(Activity activity, String objectId) {
    super(activity);
    mObjectId = objectId;
  }

  public interface OrderDetailLoadCallback {
    public void onOrderDetailLoadFinish(OrderEntry order);
  }

  @Override
  protected OrderEntry doCheckedInBackground(Activity acitivty, Void... params) {
    OrderEntry order = null;
    try {
      order = ApiManager.getInstance().api.orderInfo(mObjectId);
    } catch (XDException e) {
      e.printStackTrace();
    }
    // A null result means either that orderInfo threw or that it returned null itself.
    return order;
  }

  @Override
  protected void after(Activity activity, OrderEntry result) {
    if (activity instanceof OrderDetailLoadCallback) {
      ((OrderDetailLoadCallback) activity).onOrderDetailLoadFinish(result);
    }
  }

}
