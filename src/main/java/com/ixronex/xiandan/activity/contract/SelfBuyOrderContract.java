/*
 * Loads pages of orders as OrderListEntry through SelfBuyOrderLoadTask, passing on the flag from
 * setIsBuy to each task it builds. The orders on each new page are appended after those held and
 * the user maps are merged. resetOffset reports the held order count. No local cache is read or
 * written.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.entity.OrderListEntry;
import com.ixronex.xiandan.taskqueue.SelfBuyOrderLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfBuyOrderContract extends XDDataContract<OrderListEntry> {

	/**
	 * False until setIsBuy is called; it is read each time a task is built, so a change applies to
	 * the next page loaded.
	 */
	private boolean mIsBuy;

	public SelfBuyOrderContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<OrderListEntry> initLoadTask(int offset,
			int psize, int revision) {
		return new SelfBuyOrderLoadTask(offset, psize, revision, mIsBuy);
	}

	@Override
	protected OrderListEntry readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(OrderListEntry newEntry) {

	}

	@Override
	protected OrderListEntry mergeEntry(OrderListEntry originEntry,
			OrderListEntry moreEntry) {
		// For a shared user id, the Account from moreEntry replaces the older one.
		List<OrderEntry.OrderData> newList = new ArrayList<OrderEntry.OrderData>();
		newList.addAll(originEntry.orders);
		newList.addAll(moreEntry.orders);
		HashMap<String, Account> newMap = new HashMap<String, Account>();
		newMap.putAll(originEntry.userDicts);
		newMap.putAll(moreEntry.userDicts);
		return new OrderListEntry(newList, newMap);
	}

	@Override
	protected int resetOffset() {
		return mEntry.orders.size();
	}

	public void setIsBuy(boolean isBuy) {
		mIsBuy = isBuy;
	}

}
