/*
 * Loads the user's coupon list through ApiManager's api and hands it to the starting activity if
 * that activity implements CouponListLoadCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

public class CouponListAsyncTask extends BackgroundTask<Void, Void, List<OrderEntry.Coupon>> {

	public CouponListAsyncTask(Activity activity) {
		super(activity);
	}


	@Override
	protected List<OrderEntry.Coupon> doCheckedInBackground(Activity acitivty,
			Void... params) {
		// A thrown XDException is printed and leaves the result null.
		List<OrderEntry.Coupon> result = null;
		try {
			result = ApiManager.getInstance().api.couponList();
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, List<OrderEntry.Coupon> result) {
		// Activities that lack the interface receive no list.
		if (acitivty instanceof CouponListLoadCallback) {
			((CouponListLoadCallback) acitivty).onCouponListLoadFinish(result);
		}
	}

	public interface CouponListLoadCallback {
		void onCouponListLoadFinish(List<OrderEntry.Coupon> result);
	}

}
