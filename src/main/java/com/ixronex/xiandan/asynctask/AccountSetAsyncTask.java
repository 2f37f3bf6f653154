/*
 * Sets the user's payout account for a name and an account, giving progressmsg to the base task.
 * The request carries an MD5 token, and the returned AliAccount goes to an activity that
 * implements AccountSetCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.AliAccount;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.Format;
import com.ixronex.xiandan.util.Md5Util;

/**
 * 设置支付宝账号<br>
 * 参数：  <br>
 * -ali_account, 支付宝账号  <br>
 * -real_name, 真实姓名  <br>
 * -timestamp, yyyyMMddHHmmss, <br>
 * -token, md5(ali_account+yyyyMMddHHmmss+salt) <br>
 * @param name
 * @param account
 */
public class AccountSetAsyncTask extends BackgroundTask<Void, Void, AliAccount> {

	private final String mName;
	private final String mAccount;

	public AccountSetAsyncTask(Activity activity, String progressmsg, String name, String account) {
		super(activity, progressmsg);
		mName = name;
		mAccount = account;
	}

	protected AliAccount doCheckedInBackground(Activity acitivty, Void... arg0) {
		AliAccount result = null;
		try {
			// The token source is the account text, then Format.formatPayDate(), then the salt; a
			// null account contributes the text null.
			String o_token = new StringBuilder(String.valueOf(mAccount)).append(Format.formatPayDate()).append("YOUR_TOKEN_SALT").toString();
			// The digest is lowercased before it is sent.
			String token = Md5Util.MD532(o_token).toLowerCase();
			result = ApiManager.getInstance().api.setAliAccount(mName, mAccount, token);
		} catch (XDException e) {
			e.printStackTrace();
		}
		// Null if setAliAccount throws XDException.
		return result;
	}

	protected void after(Activity acitivty, AliAccount result) {
		// Only an activity that implements this task's own AccountSetCallback is notified.
		if(acitivty instanceof AccountSetCallback){
			((AccountSetCallback)acitivty).onAccountSetFinish(result);
		}
	}

	public interface AccountSetCallback{
		void onAccountSetFinish(AliAccount result);
	}

}
