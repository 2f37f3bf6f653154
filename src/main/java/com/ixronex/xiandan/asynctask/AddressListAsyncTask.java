/*
 * Loads the user's address list through ApiManager's api and gives it to the starting activity
 * when that activity implements AddressListLoadCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

public class AddressListAsyncTask extends
		BackgroundTask<Void, Void, List<OrderEntry.Address>> {

	public AddressListAsyncTask(Activity activity) {
		super(activity);
	}


	@Override
	protected List<OrderEntry.Address> doCheckedInBackground(Activity acitivty,
			Void... params) {
		// A thrown XDException is printed and leaves the result null.
		List<OrderEntry.Address> result = null;
		try {
			result = ApiManager.getInstance().api.addressList();
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, List<OrderEntry.Address> result) {
		// The instanceof check lets any activity start this task, but only callback implementers
		// receive the list.
		if (acitivty instanceof AddressListLoadCallback) {
			((AddressListLoadCallback) acitivty).onAddressListLoadFinish(result);
		}
	}

	public interface AddressListLoadCallback {
		void onAddressListLoadFinish(List<OrderEntry.Address> result);
	}

}
