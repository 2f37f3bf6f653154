/*
 * Pays an order by number, using a coupon id, through payOrder. The returned OrderEntry goes to an
 * OrderPayFinishCallback activity, or null after an XDException.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class OrderPayAsyncTask extends BackgroundTask<Void, Void, OrderEntry> {

  private final String mCouponId;
  private final String mOrderNo;

  /**
   * The coupon id comes before the order number here, the same order in which payOrder receives
   * them.
   */
  public OrderPayAsyncTask(Activity activity, String perpareMessage, String couponId, String orderno) {
    super(activity, perpareMessage);
    mCouponId = couponId;
    mOrderNo = orderno;
  }

  public interface OrderPayFinishCallback {
    public void onOrderPayFinish(OrderEntry result);
  }

  @Override
  protected OrderEntry doCheckedInBackground(Activity acitivty, Void... params) {
    OrderEntry result =null;
    try {
     result =  ApiManager.getInstance().api.payOrder(mCouponId, mOrderNo);
    } catch (XDException e) {
      e.printStackTrace();
    }
    // Callers receive null on failure, so a non-null entry is the only sign that payment went
    // through.
    return result;
  }

  @Override
  protected void after(Activity activity, OrderEntry result) {
    if (activity instanceof OrderPayFinishCallback) {
      ((OrderPayFinishCallback) activity).onOrderPayFinish(result);
    }
  }

}
