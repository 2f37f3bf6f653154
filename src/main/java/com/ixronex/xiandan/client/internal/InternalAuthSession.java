/*
 * Session that signs token requests with HTTP Basic credentials built from the app key and secret,
 * and adds platform, channel, version and device headers taken from inherited session fields.
 */
package com.ixronex.xiandan.client.internal;

import android.util.Base64;

import com.ixronex.xiandan.client.session.AbstractSession;
import com.ixronex.xiandan.client.session.AppKeyPair;

import org.apache.http.HttpRequest;

public class InternalAuthSession extends AbstractSession {

	public InternalAuthSession(AppKeyPair appKeyPair, String oauth2AccessToken) {
		super(appKeyPair, oauth2AccessToken);
	}

	public InternalAuthSession(AppKeyPair appKeyPair) {
		super(appKeyPair);
	}

	@Override
	public void signAuth(HttpRequest request) {
		String key = getAppKeyPair().key;
		String secret = getAppKeyPair().secret;
		String auth = key + ":" + secret;
		// NO_WRAP keeps the Base64 output on one line, since a line break would corrupt the header
		// value.
		String value = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
		request.addHeader("Authorization", value);

		request.addHeader("platform", "android");
		request.addHeader("channel", channelId);
		request.addHeader("version", version);
		request.addHeader("device_id", deviceId);
	}

}
