/*
 * Supplies the album-specific parts of an XDDataContract over GoodEntry pages. The album id set
 * through setAlbumId picks which album AlbumDataLoadTask fetches, and it must be set before
 * initLoadTask runs, or that method throws. mergeEntry joins a new page onto the goods already
 * held, and resetOffset reports how many goods are held. Nothing is read from or written to local
 * storage.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.taskqueue.AlbumDataLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDataContract extends XDDataContract<GoodEntry> {

	/**
	 * Album whose goods are loaded; null until setAlbumId is called.
	 */
	private String mAlbumId;

	public AlbumDataContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<GoodEntry> initLoadTask(int offset, int psize,
			int revision) {
		if (mAlbumId == null) {
			throw new RuntimeException(
					"You must set album_id before doing this");
		}
		return new AlbumDataLoadTask(mAlbumId, offset, psize, revision);
	}

	@Override
	protected GoodEntry readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(GoodEntry newEntry) {

	}

	@Override
	protected GoodEntry mergeEntry(GoodEntry originEntry, GoodEntry moreEntry) {
		// Builds a new list and map instead of changing either input. Goods keep page order with
		// the held ones first, and a user id found in both maps takes the Account from moreEntry.
		List<Feed.Good> newList = new ArrayList<Feed.Good>();
		newList.addAll(originEntry.goods);
		newList.addAll(moreEntry.goods);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		return new GoodEntry(newList, newMap);
	}

	public void setAlbumId(String albumId) {
		mAlbumId = albumId;
	}

	@Override
	protected int resetOffset() {
		// Counts the goods in mEntry, so a NullPointerException follows if no entry is held.
		return mEntry.goods.size();
	}

}
