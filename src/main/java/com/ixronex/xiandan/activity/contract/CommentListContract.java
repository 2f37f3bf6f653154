/*
 * Loads pages of comments for one object, named by an id and an integer type that setAlbumId sets
 * together; it must be called before initLoadTask, or that method throws. mergeEntry appends
 * loaded pages. addComment puts a newly posted comment at the front of the held entry and records
 * its author in the user map, creating the entry if none is held yet. resetOffset reports the held
 * comment count.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.CommentEntry;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.taskqueue.CommentLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentListContract extends XDDataContract<CommentEntry> {

	private String mAlbumId;
	/**
	 * Passed to CommentLoadTask unchanged; stays 0 unless setAlbumId sets it.
	 */
	private int mObjectType;

	public CommentListContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<CommentEntry> initLoadTask(int offset, int psize,
			int revision) {
		// Only the id is checked, so the type may still be its default 0.
		if (mAlbumId == null) {
			throw new RuntimeException(
					"You must set FEED_TYPE before doing this");
		}
		return new CommentLoadTask(mAlbumId, mObjectType, offset, psize,
				revision);
	}

	@Override
	protected CommentEntry readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(CommentEntry newEntry) {
	}

	@Override
	protected CommentEntry mergeEntry(CommentEntry originEntry,
			CommentEntry moreEntry) {
		// Comments keep page order with the older ones first; a user id found in both maps takes
		// the Account from moreEntry.
		List<Feed.Comment> newComments = new ArrayList<Feed.Comment>();
		newComments.addAll(originEntry.comments);
		newComments.addAll(moreEntry.comments);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);

		return new CommentEntry(newComments, newMap);

	}

	public void setAlbumId(String id, int type) {
		mAlbumId = id;
		mObjectType = type;
	}

	@Override
	protected int resetOffset() {
		return mEntry.comments.size();
	}

	public void addComment(Feed.Comment comment, Account user) {
		if (mEntry == null) {
			List<Feed.Comment> comments = new ArrayList<Feed.Comment>();
			HashMap<String, Account> userDicts = new HashMap<String, Account>();
			comments.add(comment);
			userDicts.put(user.id, user);
			mEntry = new CommentEntry(comments, userDicts);
		} else {
			// Index 0 puts the new comment ahead of every loaded one, and it also raises the count
			// that resetOffset reports by one.
			mEntry.comments.add(0, comment);

			mEntry.userDicts.put(user.id, user);
		}

	}

}
