/*
 * Confirms an order with recipient details and passes the server's OrderEntry to an
 * OrderSureCallback activity. The order id, recipient name, mobile, address, zip code and message
 * are fixed at construction and given to sureOrder in that order. An XDException is printed and
 * turns into a null result.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class OrderSureAsyncTask extends BackgroundTask<Void, Void, OrderEntry> {

  private final String mObjectId;
  private final String mUserName;
  private final String mMobile;
  private final String mAddress;
  private final String mZipCode;
  private final String mBakMsg;

  /**
   * The arguments after the progress message must follow the order in which sureOrder expects
   * them, because they are forwarded positionally.
   */
  public OrderSureAsyncTask(Activity activity, String progressMsg, String objectId,
      String userName, String mobile, String address, String zipCode, String bakMsg) {
    super(activity, progressMsg);
    mObjectId = objectId;
    mUserName = userName;
    mMobile = mobile;
    mAddress = address;
    mZipCode = zipCode;
    mBakMsg = bakMsg;
  }

  public interface OrderSureCallback {
    public void onOrderEnsureFinish(OrderEntry order);
  }

  @Override
  protected OrderEntry doCheckedInBackground(Activity acitivty, Void... params) {
    OrderEntry order = null;
    try {
      order =
          ApiManager.getInstance().api.sureOrder(mObjectId, mUserName, mMobile, mAddress, mZipCode,
              mBakMsg);
    } catch (XDException e) {
      e.printStackTrace();
    }
    // Null here covers both an exception and a null answer from sureOrder.
    return order;
  }

  @Override
  protected void after(Activity activity, OrderEntry result) {
    if (activity instanceof OrderSureCallback) {
      ((OrderSureCallback) activity).onOrderEnsureFinish(result);
    }
  }

}
