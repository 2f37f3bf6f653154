package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Logs out on this device: drops the push alias, closes the IM session, unlinks the API session
 * and clears the stored token and account. No server call is made.
 */
public class UnlinkAsyncTask extends BackgroundTask<Void, Void, Void> {

	public UnlinkAsyncTask(Activity activity, String progressmsg) {
		super(activity, progressmsg);
	}

	public interface UnlinkFinishCallback {
		void onUnlinkFinish();
	}

	@Override
	protected Void doCheckedInBackground(Activity acitivty, Void... params) {
		XDSettings settings = XDSettings.getInstance();
		Account account = settings.getAccount();
		// The unlink broadcast can start this task more than once. The tasks run one after
		// another, and a later one finds no account: the alias and the IM session are gone.
		if (account != null) {
			MiPushClient.unsetAlias(acitivty.getApplicationContext(), account.id, null);
			IMMessageManager.getInstance().unlink();
		}
		ApiManager.getInstance().unlink();
		settings.clearAll();
		return null;
	}

	@Override
	protected void after(Activity acitivty, Void result) {
		if (acitivty instanceof UnlinkFinishCallback) {
			((UnlinkFinishCallback) acitivty).onUnlinkFinish();
		}
	}

}
