/*
 * The constructor stores the address fields, and the background step picks the create or the
 * update API call by whether an id was given. after() passes the result to the activity only when
 * it implements SaveAddressCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * Creates an address, or updates the one with the given id. The callback receives the saved
 * address, or null on failure.
 */
public class SaveAddressAsyncTask extends BackgroundTask<Void, Void, OrderEntry.Address> {

	private final String mAddressId;
	private final String mName;
	private final String mMobile;
	private final String mZipCode;
	private final String mAddress;

	/**
	 * A null addressId creates a new address.
	 */
	public SaveAddressAsyncTask(Activity activity, String progressmsg, String addressId,
			String name, String mobile, String zipCode, String address) {
		super(activity, progressmsg);
		mAddressId = addressId;
		mName = name;
		mMobile = mobile;
		mZipCode = zipCode;
		mAddress = address;
	}

	@Override
	protected OrderEntry.Address doCheckedInBackground(Activity acitivty, Void... params) {
		OrderEntry.Address result = null;
		try {
			// A null id calls saveAddress to create an address; any other id calls modifyAddress
			// for that address.
			if (mAddressId == null) {
				result = ApiManager.getInstance().api.saveAddress(mName, mMobile, mZipCode, mAddress);
			} else {
				result = ApiManager.getInstance().api.modifyAddress(mAddressId, mName, mMobile,
						mZipCode, mAddress);
			}
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, OrderEntry.Address result) {
		// Activities that do not implement SaveAddressCallback are not told the result.
		if (acitivty instanceof SaveAddressCallback) {
			((SaveAddressCallback) acitivty).onSaveAddressFinish(result);
		}
	}

	public interface SaveAddressCallback {
		void onSaveAddressFinish(OrderEntry.Address result);
	}

}
