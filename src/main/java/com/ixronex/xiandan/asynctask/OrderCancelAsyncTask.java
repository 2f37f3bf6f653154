/*
 * Cancels an order as buyer or seller with a given reason and reports to an OrderCancelCallback
 * activity. On success the callback receives the reason string it was given, and after an
 * XDException it receives null.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class OrderCancelAsyncTask extends BackgroundTask<Void, Void, String> {

  private final String mOrderNo;
  private final String mReason;
  /**
   * When true the task calls cancelBuyOrder, and when false it calls cancelSellOrder.
   */
  private final boolean mIsBuyer;

  public OrderCancelAsyncTask(Activity activity, String perpareMessage, String orderNo,
      String reason, boolean isBuyer) {
    super(activity, perpareMessage);
    mOrderNo = orderNo;
    mReason = reason;
    mIsBuyer = isBuyer;
  }

  public interface OrderCancelCallback {
    public void onOrderCancelFinish(String reason);
  }

  @Override
  protected String doCheckedInBackground(Activity acitivty, Void... params) {
    try {
      if (mIsBuyer) {
        ApiManager.getInstance().api.cancelBuyOrder(mOrderNo, mReason);
      } else {
        ApiManager.getInstance().api.cancelSellOrder(mOrderNo, mReason);
      }
      // If the reason passed in was null, a successful cancel also reports null, so the callback
      // cannot tell success from failure in that case.
      return mReason;
    } catch (XDException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void after(Activity activity, String result) {
    if (activity instanceof OrderCancelCallback) {
      ((OrderCancelCallback) activity).onOrderCancelFinish(result);
    }
  }

}
