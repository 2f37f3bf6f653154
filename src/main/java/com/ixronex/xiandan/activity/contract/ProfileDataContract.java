/*
 * Loads one user's feeds as FeedEntry pages through ProfileLoadTask, keyed by the id from
 * setUserId. The id must be set before initLoadTask, or that method throws. mergeEntry joins pages
 * and user maps, resetOffset reports the held feed count, and nothing is cached locally.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.taskqueue.ProfileLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileDataContract extends XDDataContract<FeedEntry> {

	private String mUserId;

	public ProfileDataContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	public void setUserId(String id) {
		mUserId = id;
	}

	@Override
	protected XDDataLoadTask<FeedEntry> initLoadTask(int offset, int psize,
			int revision) {
		if (mUserId == null) {
			throw new RuntimeException("You must set userid first");
		}
		return new ProfileLoadTask(mUserId, offset, psize, revision);
	}

	@Override
	protected FeedEntry readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(FeedEntry newEntry) {

	}

	@Override
	protected FeedEntry mergeEntry(FeedEntry originEntry, FeedEntry moreEntry) {
		// Only feeds and user maps are carried over. Other FeedEntry fields, such as banner, album
		// and hasNext, are not copied from either page into the merged entry.
		List<Feed> newList = new ArrayList<Feed>();
		newList.addAll(originEntry.feeds);
		newList.addAll(moreEntry.feeds);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		return new FeedEntry(newList, newMap);
	}

	@Override
	protected int resetOffset() {
		return mEntry.feeds.size();
	}

}
