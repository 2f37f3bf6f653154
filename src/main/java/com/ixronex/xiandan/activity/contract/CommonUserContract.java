/*
 * Pages through lists of accounts from one of three sources, chosen by which of friend id, circle
 * key or company is set. initLoadTask checks them in that fixed order: with several set, the
 * friend id wins, then the circle key, and with none set it returns null instead of a task.
 * mergeEntry appends pages and resetOffset reports the held count; no local cache is used.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.taskqueue.CircleUserLoadTask;
import com.ixronex.xiandan.taskqueue.ColleagueUserLoadTask;
import com.ixronex.xiandan.taskqueue.ShareUserLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.List;

public class CommonUserContract extends XDDataContract<List<Account>> {

	private String mFriendId;
	private String mCircleKey;
	private String mCompany;

	public CommonUserContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<List<Account>> initLoadTask(int offset, int psize,
			int revision) {
		// Example: with the friend id null and the circle key set, a CircleUserLoadTask is built
		// even if a company is also set.
		return mFriendId != null ? new ShareUserLoadTask(mFriendId, offset, psize, revision)
				: mCircleKey != null ? new CircleUserLoadTask(mCircleKey,
						offset, psize, revision)
						: this.mCompany!=null?new ColleagueUserLoadTask(mCompany, offset, psize, revision):null;
	}

	@Override
	protected List<Account> readFromLocal() {
		return null;
	}

	@Override
	protected List<Account> mergeEntry(List<Account> originEntry,
			List<Account> moreEntry) {
		List<Account> newList = new ArrayList<Account>();
		newList.addAll(originEntry);
		newList.addAll(moreEntry);
		return newList;
	}

	@Override
	protected void writeToLocal(List<Account> newEntry) {
	}

	public void setFriendId(String friendId) {
		mFriendId = friendId;
	}

	public void setCircleKey(String circleKey) {
		mCircleKey = circleKey;
	}
	
	public void setCompany(String company){
		mCompany = company;
	}

	@Override
	protected int resetOffset() {
		return mEntry.size();
	}
}
