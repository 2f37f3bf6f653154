/*
 * Keeps every link inside the same WebView by loading it there and reporting the URL as handled.
 */
package com.ixronex.xiandan.activity.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XDWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
