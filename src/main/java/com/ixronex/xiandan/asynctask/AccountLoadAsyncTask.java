/*
 * Loads the current account's info through ApiManager's api and hands it to the starting activity
 * when that activity implements AccountLoadCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.AccountInfo;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class AccountLoadAsyncTask extends BackgroundTask<Void, Void, AccountInfo> {

	public AccountLoadAsyncTask(Activity atitivty) {
		super(atitivty);

	}

	protected AccountInfo doCheckedInBackground(Activity acitivty, Void... arg0) {
		// Stays null when accountInfo throws XDException, so the callback must accept a null
		// result.
		AccountInfo info = null;
		try {
			info = ApiManager.getInstance().api.accountInfo();
		} catch (XDException e) {
			e.printStackTrace();
		}
		return info;
	}

	protected void after(Activity acitivty, AccountInfo result) {
		// Activities that don't implement the callback get no notice at all.
		if(acitivty instanceof AccountLoadCallback){
			((AccountLoadCallback)acitivty).onAccountLoadFinish(result);
		}
	}

	public interface AccountLoadCallback{
		void onAccountLoadFinish(AccountInfo result);
	}

}
