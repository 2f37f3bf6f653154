/*
 * Removes stored chat messages for one user through IMMessageManager, then notifies observers of
 * IMMessageProvider.ALL_CONTENT_URI so registered observers can reload.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.provider.IMMessageProvider;

public class DelMessageAsyncTask extends BackgroundTask<Void, Void, Boolean> {
	
	private final String mUserId;

	public DelMessageAsyncTask(Activity activity,String userId) {
		super(activity);
		mUserId = userId;
	}



	@Override
	protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
		IMMessageManager.getInstance().removeByUser(mUserId);
		// Always true, because removeByUser reports no outcome here.
		return true;
	}

	@Override
	protected void after(Activity acitivty, Boolean result) {
		// Runs for any activity, with no callback check, and the result is unused.
		acitivty.getContentResolver().notifyChange(IMMessageProvider.ALL_CONTENT_URI, null);
	}


}
