/*
 * Shows a web page in an in-app WebView and links it back to native screens. initData reads the
 * URL and optional title from the launching intent. onCreate then sets up the title bar, the
 * WebView clients and a script bridge named "stub", and loads the URL. Actions the page sends
 * through that bridge arrive in onReceiveAction, which opens the camera screen with the action's
 * list name and album id. Back steps through web history first; after a notification launch it
 * opens the main tab screen instead of just closing.
 */
package com.ixronex.xiandan.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.activity.web.action.PublicAction;
import com.ixronex.xiandan.base.activity.BaseActivity;

public class WebViewAcitivity extends BaseActivity implements XdActionJs.JsActionCallback {
	private static final Uri PROFILE_URI = Uri.parse("com.ixronex.xiandan://message_private_url");
	private String mUrl;
	private String mTitle;
	private WebView mWebView;
	private XDWebViewClient mWebViewClient = new XDWebViewClient();

	private XdWebChromeClient mWebChromeClient = new XdWebChromeClient(new XdWebChromeClient.OnWebChromeClientCallback() {

		@Override
		public void onReceivedTitle(String title) {
			// A title from the intent wins, so the page's own title fills the header only when the
			// intent gave none.
			if (mTitle == null) {
				mTitleTextView.setText(title);
			}
		}
	});
	private TextView mTitleTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs first because mTitle and mUrl must be set before the header text and the
		// page load below read them.
		initData();
		setContentView(R.layout.webview_sreen);
		mTitleTextView = ((TextView) findViewById(R.id.title_text));
		if(mTitle != null){
			mTitleTextView.setText(mTitle);
		}
		View leftButton = findViewById(R.id.title_left_layout);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.addJavascriptInterface(new XdActionJs(this), "stub");
		mWebView.getSettings().setJavaScriptEnabled(true);


		if(mUrl != null){
			Log.d("WebViewAcitivity",mUrl);
			mWebView.loadUrl(mUrl);
		}
	}

	private boolean mFromPush;
	private void initData() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// A data URI with any other scheme leaves mUrl null, so no page loads; a matching one
			// takes the URL from the uid query parameter.
			if (PROFILE_URI.getScheme().equals(uri.getScheme())) {
				mUrl = uri.getQueryParameter("uid");
			}
		}else{
			mFromPush = intent.hasExtra("notification_type");
			mUrl = intent.getStringExtra("url");
			mTitle = intent.getStringExtra("title");
		}

		if(mUrl!=null && mUrl.indexOf("www") == 0){
			mUrl = "http://" + mUrl;
		}

	}

	@Override
	public void onBackPressed() {
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else if(mFromPush){
			Intent intent = new Intent();
			intent.setClass(this, TabMainActivity.class);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onReceiveAction(PublicAction action) {
		if (action != null) {
			Intent i = new Intent();
			i.setClass(this, CameraActivity.class);
			i.putExtra("list_name", action.listName);
			i.putExtra("key_album", action.albumId);
			startActivity(i);
		}
	}

}
