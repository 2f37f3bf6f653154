/*
 * Wraps a toast click listener with a tag and a stored token. onClick forwards the click to the
 * wrapped listener with the stored token, ignoring the one passed in.
 */
package com.ixronex.xiandan.toast;

import android.os.Parcelable;
import android.view.View;

public class OnClickWrapper implements SuperToast.OnClickListener {

    private final SuperToast.OnClickListener mOnClickListener;
    private final String mTag;
    /**
     * Stays null until setToken is called.
     */
    private Parcelable mToken;

    public OnClickWrapper(String tag, SuperToast.OnClickListener onClickListener) {
        mTag = tag;
        mOnClickListener = onClickListener;
    }

    public String getTag() {
        return mTag;
    }

    public void setToken(Parcelable token) {
        mToken = token;
    }

    @Override
    public void onClick(View view, Parcelable token) {
        mOnClickListener.onClick(view, mToken);
    }
}
