/*
 * Loads pages of goods for a named list through GoodListLoadTask. The name must be set through
 * setmListName before initLoadTask runs, or that method throws. mergeEntry appends each new page
 * to the held goods and merges the user maps, and resetOffset reports the held goods count. No
 * local cache is read or written.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.taskqueue.GoodListLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodDataContract extends XDDataContract<GoodEntry>{

	/**
	 * List name passed to GoodListLoadTask; null until setmListName is called.
	 */
	private String mListName;
	public GoodDataContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}
	

	public void setmListName(String listName){
		this.mListName = listName;
	}
	@Override
	protected XDDataLoadTask<GoodEntry> initLoadTask(int offset, int psize,
			int revision) {
		if (mListName == null) {
			throw new RuntimeException("You must set listName before doing this");
		}
		return new GoodListLoadTask(mListName,offset, psize, revision);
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
		// A fresh list and map leave both inputs untouched; for a shared user id, the Account from
		// moreEntry wins.
		List<Feed.Good> newList = new ArrayList<Feed.Good>();
		newList.addAll(originEntry.goods);
		newList.addAll(moreEntry.goods);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		return new GoodEntry(newList, newMap);
	}

	@Override
	protected int resetOffset() {
		return mEntry.goods.size();
	}
	
	

}
