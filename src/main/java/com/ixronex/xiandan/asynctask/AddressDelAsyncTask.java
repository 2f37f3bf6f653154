/*
 * Deletes an address by id through ApiManager's api and passes the address list it returns to an
 * activity that implements AddressDelCallback. progressmsg is handed to the base task.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

public class AddressDelAsyncTask extends
		BackgroundTask<Void, Void, List<OrderEntry.Address>> {

	private String mAddressId;

	public AddressDelAsyncTask(Activity activity, String progressmsg,
			String addressId) {
		super(activity, progressmsg);
		mAddressId = addressId;
	}

	@Override
	protected List<OrderEntry.Address> doCheckedInBackground(Activity acitivty,
			Void... params) {
		// Null if delAddress throws XDException, so the callback then sees null rather than a
		// list.
		List<OrderEntry.Address> result = null;
		try {
			result = ApiManager.getInstance().api.delAddress(mAddressId);
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, List<OrderEntry.Address> result) {
		// Other activities are not told that the deletion finished.
		if (acitivty instanceof AddressDelCallback) {
			((AddressDelCallback) acitivty).onAddressDelFinish(result);
		}
	}

	public interface AddressDelCallback {
		void onAddressDelFinish(List<OrderEntry.Address> result);
	}

}
