/*
 * Requests a code for a user name through ApiManager's api, with a retry flag. It then tells an
 * activity that implements CodeSendAsyncTaskCallback whether the request succeeded.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class CodeSendAsyncTask extends BackgroundTask<Void, Void, Boolean>{

	private String mUserName;
	private boolean mRetry;

	public CodeSendAsyncTask(Activity activity,String progressmsg, String username, boolean retry) {
		super(activity, progressmsg);
		this.mUserName = username;
		this.mRetry = retry;
	}

	@Override
	protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
		// Success is assumed and flips to false only when registerCode throws XDException.
		boolean result = true;
		try {
			ApiManager.getInstance().api.registerCode(mUserName, mRetry);
		} catch (XDException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, Boolean result) {
		// The user name goes back with the outcome so the activity knows which request finished.
		if(acitivty instanceof CodeSendAsyncTaskCallback){
			((CodeSendAsyncTaskCallback)acitivty).onCodeSended(mUserName, result);
		}
	}

	public interface CodeSendAsyncTaskCallback{
		void onCodeSended(String username,boolean result);
	}
}
