/*
 * Sends account requests to the API server through the session: a signup request for a code sent
 * to a phone, and OAuth2 token requests. logIn and refreshToken both POST a UTF-8 form to
 * oauth2/token/. logIn signs the request with signAuth, while refreshToken uses sign. Both turn
 * the JSON reply into an AuthenticateResult through parseAuthenticateResponse. The session
 * supplies the server, the app key pair and the signing, and it is the only state the class
 * shares.
 */
package com.ixronex.xiandan.client.internal;

import com.ixronex.xiandan.client.RESTUtility;
import com.ixronex.xiandan.client.XDAPI;
import com.ixronex.xiandan.client.entity.ResponseEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.exception.XDIOException;
import com.ixronex.xiandan.client.session.AppKeyPair;
import com.ixronex.xiandan.client.session.Session;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class InternalAPI<SESS_T extends Session> extends XDAPI<SESS_T> {
	public InternalAPI(SESS_T session) {
		super(session);
	}

	/**
	 * Issues a GET to accounts/pre_signup/ with the phone as username, and retry set to 1 when
	 * re-requesting or 0 otherwise. A reply whose status is false becomes an XDIOException.
	 */
	public void registerCode(String phone, boolean isReRequestCode) throws XDException {
		Map<String, Object> response = (Map<String, Object>) RESTUtility.request(
				RESTUtility.RequestMethod.GET, session.getAPIServer(),
				"accounts/pre_signup/", new String[] {
					"username", phone,
					"retry", isReRequestCode?"1":"0"
				}, session);
		ResponseEntry entry = new ResponseEntry(response, null);
		if (!entry.status) {
			throw new XDIOException("send error");
		}
	}

	public AuthenticateResult logIn(String phone, String code) throws XDException {
		AppKeyPair app = session.getAppKeyPair();
		String url = RESTUtility.buildURL(session.getAPIServer(), "oauth2/token/", null);

        String[] params = new String[]{
        		"username", phone,
        		"password", code,
        		"grant_type", "password",
        		"client_id", app.key,
        		"client_secret", app.secret};
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // params holds alternating key/value pairs, so the loop steps by two and skips any pair
        // whose value is null; for example, a null app secret drops client_secret from the form.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) nvps.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new XDException(e);
		}

		// Uses signAuth, which in InternalAuthSession adds a Basic Authorization header built from
		// the app key and secret, plus device headers.
		session.signAuth(httpPost);

		HttpResponse response = RESTUtility.execute(session, httpPost);
		return parseAuthenticateResponse(response);
	}

	/**
	 * Exchanges a refresh token for a new token set; a null refreshToken is dropped by the loop,
	 * leaving only grant_type in the form.
	 */
	public AuthenticateResult refreshToken(String refreshToken) throws XDException {
		String url = RESTUtility.buildURL(session.getAPIServer(), "oauth2/token/", null);

        String[] params = new String[]{
        		"grant_type", "refresh_token",
        		"refresh_token", refreshToken};
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) nvps.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new XDException(e);
		}

		session.sign(httpPost);

		HttpResponse response = RESTUtility.execute(session, httpPost);
		return parseAuthenticateResponse(response);
	}

	/**
	 * The parsed JSON is cast to a map, so the reply must be a JSON object.
	 */
	private AuthenticateResult parseAuthenticateResponse(HttpResponse response)
			throws XDException {
		Map<String, Object> resp = (Map<String, Object>)RESTUtility.parseAsJSON(response);
		return new AuthenticateResult(resp);
	}

	public static class AuthenticateResult {
		private final String accessToken;
		private final String refreshToken;
		private final long expiresIn;

		/**
		 * A missing key leaves that token string null; expires_in is read as a long through
		 * RESTUtility.
		 */
		private AuthenticateResult(Map<String, Object> map) {
			accessToken = (String) map.get("access_token");
			refreshToken = (String) map.get("refresh_token");
			expiresIn = RESTUtility.getFromMapAsLong(map, "expires_in");
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getRefreshToken() {
			return refreshToken;
		}

		public long getExpiresIn() {
			return expiresIn;
		}
	}
}
