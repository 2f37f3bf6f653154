/*
 * Loads the friend list through ApiManager's api as FriendCircle entries and reports it to an
 * activity that implements FriendCircleLoadCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.FriendCircle;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

public class CircleAsyncTask extends BackgroundTask<Void, Void, List<FriendCircle>> {

	public CircleAsyncTask(Activity acitivty) {
		super(acitivty);
	}


	@Override
	protected List<FriendCircle> doCheckedInBackground(Activity acitivty,
			Void... params) {
		// Stays null when myFriendList throws XDException.
		List<FriendCircle> result = null;
		try {
			result = ApiManager.getInstance().api.myFriendList();
		} catch (XDException e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, List<FriendCircle> result) {
		// Without the interface, the loaded list is dropped.
		if (acitivty instanceof FriendCircleLoadCallback) {
			((FriendCircleLoadCallback) acitivty).onLoadFinish(result);
		}
	}

	public interface FriendCircleLoadCallback {
		void onLoadFinish(List<FriendCircle> result);
	}

}
