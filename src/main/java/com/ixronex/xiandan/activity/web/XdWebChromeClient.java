package com.ixronex.xiandan.activity.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page title on to the screen that shows the page.
 */
public class XdWebChromeClient extends WebChromeClient {

	public interface OnWebChromeClientCallback {
		void onReceivedTitle(String title);
	}

	private final OnWebChromeClientCallback mCallback;

	public XdWebChromeClient(OnWebChromeClientCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (mCallback != null) {
			mCallback.onReceivedTitle(title);
		}
	}
}
