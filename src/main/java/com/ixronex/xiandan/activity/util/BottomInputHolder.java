/*
 * Drives a bottom comment bar. Each show overload reveals the bar, sets a hint from the optional
 * reply-to name and raises the soft keyboard. It then rebinds the send button so a click posts the
 * trimmed text through CommentAsyncTask and reports it to the InputCallback. A text watcher keeps
 * the send button enabled only while the field holds non-blank text. Each show call replaces the
 * previous click listener, so a send always targets the item shown last.
 */
package com.ixronex.xiandan.activity.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixronex.xiandan.R;
import com.ixronex.xiandan.asynctask.CommentAsyncTask;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.util.InputMethodUtil;

public class BottomInputHolder implements CommentAsyncTask.CommentCallback {

    /**
     * Receives each sent comment and the bar's visibility changes. The two onAddComment overloads
     * mirror the two show overloads, and the content they get is the trimmed input without the
     * reply markup.
     */
    public interface InputCallback {
        public void onAddComment(Feed.Good good, String prefix, String name,
                String content);

        public void onAddComment(Account user, String prefix, String name,
                String content);

        public void onInputShow();

        public void onInputHide();
    }

    private Activity mActivity;
    private InputCallback mCallback;
    private View mBottomInputLayout;
    private EditText mInputTextView;
    private Button mSendButton;

    /**
     * bottomInputLayout must contain views with the ids input_txt and send_btn; if the field
     * lookup returns null, attaching the watcher throws at once.
     */
    public BottomInputHolder(Activity activity, InputCallback callback,
            View bottomInputLayout) {
        mActivity = activity;
        mCallback = callback;
        mBottomInputLayout = bottomInputLayout;
        mInputTextView = (EditText) mBottomInputLayout
                .findViewById(R.id.input_txt);
        mSendButton = (Button) mBottomInputLayout.findViewById(R.id.send_btn);

        mInputTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Whitespace-only input counts as empty, e.g. "   " trims to "" and keeps the
                // button disabled, which matches the emptiness check in both click handlers.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mSendButton.setEnabled(false);
                } else {
                    mSendButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // nothing

            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing
            }
        });
    }

    /**
     * Shared by both show overloads. A null name means a plain comment hint; otherwise the hint
     * names the user being replied to.
     */
    private void showCommentView(String name) {
        if (mCallback != null) {
            mCallback.onInputShow();
        }
        // The watcher reacts only to edits, so the button is reset here and enabled again once
        // typing produces non-blank text.
        mSendButton.setEnabled(false);
        mBottomInputLayout.setVisibility(View.VISIBLE);
        mInputTextView.requestFocus();
        if (name != null) {
            String headInfo = "回复" + name + ":";
            mInputTextView.setHint(headInfo);
        } else {
            mInputTextView.setHint("请输入评论内容");
        }
        InputMethodUtil.showInputMethod(mBottomInputLayout.getContext());
    }

    /**
     * Binds sends to a Feed.Good: good supplies the id and objectType for the request, userId is
     * passed through to CommentAsyncTask unchanged, and name switches on reply mode.
     */
    public void show(final Feed.Good good, final String userId, final String name) {
        showCommentView(name);
        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String text = mInputTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    // hideInput clears the field, so the text must be read first. It also fires
                    // onInputHide before onAddComment is called below.
                    hideInput();
                    String prefix = null;
                    String content = text;
                    // In reply mode the posted content puts the prefix first, then the name
                    // wrapped in r tags, then the text, e.g. name "Amy" and text "hi" give prefix
                    // + "<r>Amy</r>hi". The callback still gets the plain "hi", with prefix and
                    // name passed separately.
                    if (name != null) {
                        prefix = "回复";
                        content = prefix + "<r>" + name + "</r>" + text;
                    }
                    // The request runs asynchronously, and onAddComment fires right after execute,
                    // before the server result is known.
                    new CommentAsyncTask(mActivity, good.id, good.objectType,
                            userId, content).execute();
                    if (mCallback != null) {
                        mCallback.onAddComment(good, prefix, name, text);
                    }
                }
            }
        });
    }

    /**
     * Same flow as the Feed.Good overload, but the target id and objectType come from an Account.
     */
    public void show(final Account user, final String userId, final String name) {
        showCommentView(name);
        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String text = mInputTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    hideInput();
                    String prefix = null;
                    String content = text;
                    if (name != null) {
                        prefix = "回复";
                        content = prefix + "<r>" + name + "</r>" + text;
                    }
                    new CommentAsyncTask(mActivity, user.id, user.objectType, userId,
                            content).execute();
                    if (mCallback != null) {
                        mCallback.onAddComment(user, prefix, name, text);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the bar was visible and has now been cleared, hidden and the keyboard
     * closed. Otherwise it does nothing and returns false, so callers can tell whether a hide
     * actually happened.
     */
    public boolean hideInput() {
        if (mBottomInputLayout.getVisibility() == View.VISIBLE) {
            // Clearing the text also triggers the watcher, which disables the send button for the
            // next show.
            mInputTextView.setText("");
            mBottomInputLayout.setVisibility(View.GONE);
            InputMethodUtil.closeInputMethod(mInputTextView);
            if (mCallback != null) {
                mCallback.onInputHide();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCommentFinish(boolean result, String content) {
        // nothing
    }
}
