/*
 * ApiManager is a process-wide singleton that init creates exactly once. It wraps an InternalAPI
 * whose session is configured with the channel id, version name, device id and any access token
 * stored in XDSettings. login and account push their results into XDSettings and the session.
 * isAuthenticated combines the cached account, a local token-expiry check and the session's link
 * state.
 */
package com.ixronex.xiandan.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.internal.InternalAPI;
import com.ixronex.xiandan.client.internal.InternalAuthSession;
import com.ixronex.xiandan.client.session.AppKeyPair;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.AppUtil;

public class ApiManager {

	private final Context mContext;
	/**
	 * Set only by init; getInstance throws IllegalStateException until then, and a second init
	 * also throws.
	 */
	private static ApiManager sInstance;
	/**
	 * internal
	 */
	private AppKeyPair APP_KEY = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
	
	public static final String ACTION_UNLINKED = "com.ixronex.xiandan.manager.ApiManager.ACTION_UNLINKED";
	
	public final InternalAPI<InternalAuthSession> api;
	
	public static ApiManager getInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("ApiManager has't been inited");
		}
		return sInstance;
	}

	public static void init(Context context) {
		if (sInstance != null) {
			throw new IllegalStateException("ApiManager has been inited");
		}
		sInstance = new ApiManager(context);
	}

	private ApiManager(Context context) {
		// Only the application context is kept, so this long-lived singleton does not hold on to a
		// shorter-lived Context.
		mContext = context.getApplicationContext();
		InternalAuthSession session = new InternalAuthSession(APP_KEY);
		// Any exception from these three setters is discarded. The session keeps whatever was set
		// before the failure, and the API is still built.
		try {
				session.setChannelId(mContext.getString(R.string.app_channel_id));
				session.setVersion(AppUtil.getVersionName(mContext));
				session.setDeviceId(AppUtil.getIMEI(mContext));
		} catch (Exception e) {
		}
		api = new InternalAPI<InternalAuthSession>(session);
		
		// Restores a token saved by an earlier login, so a restarted process starts out linked. A
		// null or empty token leaves the session without one.
		final String token = XDSettings.getInstance().getAccessToken();
		if (!TextUtils.isEmpty(token))
			api.getSession().setOAuth2AccessToken(token);
	}

	public void login(String name, String password) throws XDException {
		// logIn throws XDException on failure; in that case handleLoggedIn is not reached and
		// nothing is stored.
		InternalAPI.AuthenticateResult result = api.logIn(name, password);
		handleLoggedIn(result);
	}
	
	private void handleLoggedIn(InternalAPI.AuthenticateResult result) {
		// XDSettings receives the whole result, while the session receives only the token string.
		XDSettings.getInstance().setAccessToken(result);
		api.getSession().setOAuth2AccessToken(result.getAccessToken());
	}

	public Account account() throws XDException {
		// The account is cached in XDSettings only after api.account() returns without throwing.
		Account account = api.account();
		handleAccountInfo(account);
		return account;
	}
	
	public void sendUnlinkBroadcast() {
		// This broadcast uses the unread-count action with an "unlink" extra of true, not
		// ACTION_UNLINKED. It is delivered only inside this app through LocalBroadcastManager.
		Intent intent = new Intent("com.ixronex.xiandan.IMMessage.UNREAD_NUM");
		intent.putExtra("unlink", true);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	private void handleAccountInfo(Account account) {
		XDSettings.getInstance().setAccount(account);
	}

	public void unlink() {
		// Only the session is touched here. The token in XDSettings stays, so a later
		// isAuthenticated may relink the session from it.
		api.getSession().unlink();
	}

	public boolean isFullAccount(Account account) {
		// An account counts as full once its nick is non-null and non-empty.
		return !TextUtils.isEmpty(account.nick);
	}
	
	public boolean hasSyncContact(Account account) {
		// A contacts version of 0 or below means no contact sync has been recorded.
		return account.contactsVer > 0;
	}
	
	public String getAlbumShareUrl(String albumID) {
		// For example, with API server H and albumID "42", the result is
		// "H/deals/share_album/42/".
		final String host = api.getSession().getAPIServer();
		StringBuilder sb = new StringBuilder().append(host)
                .append("/deals/share_album/")
				.append(albumID)
				.append("/");
		return sb.toString();
	}

	public boolean isAuthenticated() {
		final XDSettings setting = XDSettings.getInstance();
		boolean authenticated = false;
		final Account account = setting.getAccount();
		// With no cached account or an empty account id, the method returns false without checking
		// expiry or the session.
		if (account == null || TextUtils.isEmpty(account.id))
			return authenticated;
		
		//本地checkExpire
        boolean expired = (System.currentTimeMillis() - setting.getTokenAccessTime() - 3600L) / 1000L >= setting.getTokenExpireIn();
        if (expired) {
        	return authenticated;
        }
        
        boolean linked = api.getSession().isLinked();
		if (linked) {
			authenticated = true;
		} else {
			if (!linked) {
				final String token = XDSettings.getInstance().getAccessToken();
				// If the session has lost its token but XDSettings still has one, the token is
				// reapplied and the link state is read again.
				if (!TextUtils.isEmpty(token)) {
					api.getSession().setOAuth2AccessToken(token);
					authenticated = api.getSession().isLinked();
				}
			}
		}
		return authenticated;
	}

}
