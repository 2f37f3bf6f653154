package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * Marks an order as shipped with its express company and number. The callback receives the
 * express that was saved, or null on failure.
 */
public class SaveExpressAsyncTask extends BackgroundTask<Void, Void, OrderEntry.Express> {

	private final String mOrderNo;
	private final String mName;
	private final String mNum;

	public SaveExpressAsyncTask(Activity activity, String progressmsg, String orderNo,
			String name, String num) {
		super(activity, progressmsg);
		mOrderNo = orderNo;
		mName = name;
		mNum = num;
	}

	@Override
	protected OrderEntry.Express doCheckedInBackground(Activity acitivty, Void... params) {
		OrderEntry.Express result = null;
		try {
			ApiManager.getInstance().api.saveExpress(mOrderNo, mName, mNum);
			// The server answers with no express of its own, so the saved one is what was sent.
			result = new OrderEntry.Express();
			result.name = mName;
			result.num = mNum;
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, OrderEntry.Express result) {
		if (acitivty instanceof SaveExpressCallback) {
			((SaveExpressCallback) acitivty).onSaveExpressFinish(result);
		}
	}

	public interface SaveExpressCallback {
		void onSaveExpressFinish(OrderEntry.Express result);
	}

}
