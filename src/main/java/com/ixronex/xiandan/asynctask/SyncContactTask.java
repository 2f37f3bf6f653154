package com.ixronex.xiandan.asynctask;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ixronex.xiandan.activity.util.PhoneNumbers;
import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.PhoneUtils;

/**
 * Uploads the phone's contacts (mobile number and name) so the server can find friends. Numbers
 * that are not mobile numbers are left out. The callback learns whether the upload succeeded.
 */
public class SyncContactTask extends BackgroundTask<Void, Void, Boolean> {

	public SyncContactTask(Activity activity, String progressmsg) {
		super(activity, progressmsg);
	}

	public interface SyncContactCallback {
		void onSyncFinish(boolean result);
	}

	@Override
	protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
		PhoneNumbers phoneNumbers = new PhoneNumbers();
		Cursor cursor = acitivty.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER, Phone.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String number = cursor.getString(0);
					if (number == null) {
						continue;
					}
					number = PhoneUtils.formatPhoneNum(number);
					if (number != null) {
						phoneNumbers.addPhoneNumber(number, cursor.getString(1));
					}
				}
			} finally {
				cursor.close();
			}
		}

		boolean result = false;
		try {
			ApiManager.getInstance().api.syncContacts(phoneNumbers.toJSON());
			// Records the sync on the stored account, so the guide does not ask for it again.
			XDSettings.getInstance().setShowSyncContact();
			result = true;
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, Boolean result) {
		if (acitivty instanceof SyncContactCallback) {
			((SyncContactCallback) acitivty).onSyncFinish(result);
		}
	}

}
