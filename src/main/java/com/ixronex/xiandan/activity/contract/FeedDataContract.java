/*
 * Loads the main feed as FeedEntry pages through FeedEntryLoadTask. Unlike the sibling contracts,
 * it keeps a local copy through FeedDataProvider, read and written only while getActivity returns
 * an activity. The hasNext flag on the held entry decides whether more pages exist.
 * handleFirstPageData adds the account passed in as self to the first page's user map, and
 * mergeEntry keeps the first page's banner and album.
 */
package com.ixronex.xiandan.activity.contract;

import android.app.Activity;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.provider.FeedDataProvider;
import com.ixronex.xiandan.taskqueue.FeedEntryLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedDataContract extends XDDataContract<FeedEntry> {

	/**
	 * Account added to first-page user maps by its id, so it must not be null when a first page
	 * with a user map arrives.
	 */
	private Account mSelf;

	public FeedDataContract(BaseActivityHelper activityHelper, Account self,
			XDListInterface listener, int losdMoreStatus) {
		super(activityHelper, listener, losdMoreStatus);
		mSelf = self;
	}

	@Override
	protected XDDataLoadTask<FeedEntry> initLoadTask(int offset, int psize,
			int revision) {
		return new FeedEntryLoadTask(offset, psize, revision);
	}

	@Override
	protected FeedEntry readFromLocal() {
		Activity activity = getActivity();
		// Without an activity, no provider read happens and null is returned.
		return activity != null ? FeedDataProvider.readLocalEntryData(activity)
				: null;
	}

	@Override
	protected void writeToLocal(FeedEntry newEntry) {
		Activity activity = getActivity();
		if (activity != null) {
			FeedDataProvider.writeCachedData(activity, newEntry);
		}
	}

	@Override
	protected boolean hasNext(int size) {
		// Falls back to the base size rule only while no entry is held.
		return mEntry != null ? mEntry.hasNext : super.hasNext(size);
	}

	@Override
	protected void handleFirstPageData(FeedEntry newEntry) {
		HashMap<String, Account> map = newEntry.userDicts;
		if (map != null) {
			// An existing entry for the same id is left as loaded.
			if (!map.containsKey(mSelf.id)) {
				map.put(mSelf.id, mSelf);
			}
		}
	}

	@Override
	protected FeedEntry mergeEntry(FeedEntry originEntry, FeedEntry moreEntry) {
		List<Feed> newList = new ArrayList<Feed>();
		newList.addAll(originEntry.feeds);
		newList.addAll(moreEntry.feeds);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		FeedEntry feedEntry = new FeedEntry(newList, newMap);
		// Banner and album come only from the first page, while hasNext follows the latest page,
		// so the last page fetched decides whether paging goes on.
		feedEntry.banner = originEntry.banner;
		feedEntry.album = originEntry.album;
		feedEntry.hasNext = moreEntry.hasNext;
		return feedEntry;
	}

	@Override
	protected int resetOffset() {
		return mEntry.feeds.size();
	}

}
