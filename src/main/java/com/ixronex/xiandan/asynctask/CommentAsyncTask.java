/*
 * Posts a comment, optionally as a reply, on an object identified by id and type through
 * ApiManager's api. It then reports success and the posted text to an activity that implements
 * CommentCallback.
 */
package com.ixronex.xiandan.asynctask;

import android.app.Activity;

import com.ixronex.xiandan.base.task.BackgroundTask;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class CommentAsyncTask extends BackgroundTask<Void, Void, Boolean> {

	private final String mObjectId, mReplyId, mContent;
	private final long mObjectType;

	public CommentAsyncTask(Activity activity, String objectId, long objectType, String replyId, String content) {
		super(activity);
		this.mObjectId = objectId;
		this.mObjectType = objectType;
		this.mReplyId = replyId;
		this.mContent = content;
	}


	@Override
	protected Boolean doCheckedInBackground(Activity acitivty, Void... params) {
		// True unless comment throws XDException.
		boolean result = true;
		try {
			ApiManager.getInstance().api.comment(mObjectId,mObjectType,mReplyId,mContent);
		} catch (XDException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void after(Activity acitivty, Boolean result) {
		// mContent is passed back so the activity can show the text without keeping its own copy.
		if (acitivty instanceof CommentCallback) {
			((CommentCallback) acitivty).onCommentFinish(result,mContent);
		}
	}

	public interface CommentCallback {
		void onCommentFinish(boolean result,String content);
	}

}
