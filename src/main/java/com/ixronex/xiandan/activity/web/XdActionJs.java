/*
 * Page script calls this bridge object with a JSON string. Each parsed pub_goods action is
 * reposted through a Handler to the callback, which WebViewAcitivity implements.
 */
package com.ixronex.xiandan.activity.web;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ixronex.xiandan.activity.web.action.ActionParser;
import com.ixronex.xiandan.activity.web.action.PublicAction;

public class XdActionJs {
	private static final String TAG = "XdActionJs";
	private JsActionCallback mCallback;
	private Handler mHandler = new Handler();

	public XdActionJs(JsActionCallback callback) {
		mCallback = callback;
	}

	public interface JsActionCallback {
		void onReceiveAction(PublicAction action);
	}

	private boolean mRecycled;

	@JavascriptInterface
	public void jsCallMethod(String js) {
		Log.d(TAG, js);
		if (mRecycled || TextUtils.isEmpty(js))
			return;

		final PublicAction action = ActionParser.parseFromString(js);
		if (action != null) {
			// Bridge calls arrive off the main thread, so the Handler, created when this object is
			// built, runs the callback on that thread's looper.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mCallback.onReceiveAction(action);
				}
			});
		}
	}
}
