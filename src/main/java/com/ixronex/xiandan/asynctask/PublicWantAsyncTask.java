/*
 * Sends the want's text, coordinates and city through ApiManager's api.publicWant in the
 * background. The activity gets the returned PublicGood in after() only when it implements
 * PublicWantCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.PublicGood;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * Publishes a want: its text, and the coordinates ("lat,lon") and city when known. The callback
 * receives null on failure.
 */
public class PublicWantAsyncTask extends BackgroundTask<Void, Void, PublicGood> {

	private final String mSummary;
	private final String mCoords;
	private final String mCity;

	public PublicWantAsyncTask(Activity activity, String progressMsg, String summary,
			String coords, String city) {
		super(activity, progressMsg);
		mSummary = summary;
		mCoords = coords;
		mCity = city;
	}

	public interface PublicWantCallback {
		void onPublicFinish(PublicGood publicGood);
	}

	@Override
	protected PublicGood doCheckedInBackground(Activity acitivty, Void... params) {
		PublicGood result = null;
		try {
			// The coordinates and city are passed on exactly as the caller gave them.
			result = ApiManager.getInstance().api.publicWant(mSummary, mCoords, mCity);
		} catch (XDException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, PublicGood result) {
		if (acitivty instanceof PublicWantCallback) {
			((PublicWantCallback) acitivty).onPublicFinish(result);
		}
	}

}
