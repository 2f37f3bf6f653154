/*
 * Loads the user's own goods as a plain list, with the FEED_TYPE from setFeedType choosing among
 * three load tasks; the type must be set before initLoadTask, or that method throws. mergeEntry
 * appends pages and resetOffset reports the held count. removeData drops one good from the held
 * list, which also lowers that count. Nothing is cached locally.
 */
package com.ixronex.xiandan.activity.contract;

import com.ixronex.xiandan.activity.SelfFeedFragment;
import com.ixronex.xiandan.activity.base.XDDataContract;
import com.ixronex.xiandan.activity.base.XDListInterface;
import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.taskqueue.SelfLikeLoadTask;
import com.ixronex.xiandan.taskqueue.SelfPublicLoadTask;
import com.ixronex.xiandan.taskqueue.SelfWantLoadTask;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.util.ArrayList;
import java.util.List;

public class SelfFeedContract extends XDDataContract<List<Feed.Good>> {

	private SelfFeedFragment.FEED_TYPE mFeedType;

	public SelfFeedContract(BaseActivityHelper helper,
			XDListInterface listener, int losdMoreStatus) {
		super(helper, listener, losdMoreStatus);
	}

	@Override
	protected XDDataLoadTask<List<Feed.Good>> initLoadTask(int offset, int psize,
			int revision) {
		// Checked before the switch, because switching on a null enum would throw a
		// NullPointerException instead of this message.
		if (mFeedType == null) {
			throw new RuntimeException(
					"You must set FEED_TYPE before doing this");
		}
		XDDataLoadTask<List<Feed.Good>> task;
		switch (mFeedType) {
		case WANT:
			task = new SelfWantLoadTask(offset, psize, revision);
			break;
		case LIKE:
			task = new SelfLikeLoadTask(offset, psize, revision);
			break;
		// Every value other than WANT or LIKE lands here and loads through SelfPublicLoadTask.
		default: /* PUBLIC */
			task = new SelfPublicLoadTask(offset, psize, revision);
			break;
		}
		return task;
	}

	@Override
	protected List<Feed.Good> readFromLocal() {
		return null;
	}

	@Override
	protected void writeToLocal(List<Feed.Good> newEntry) {

	}

	@Override
	protected List<Feed.Good> mergeEntry(List<Feed.Good> originEntry,
			List<Feed.Good> moreEntry) {
		// A fresh list keeps both inputs unchanged, with the held goods first and the new page
		// after them.
		List<Feed.Good> goods = new ArrayList<Feed.Good>();
		goods.addAll(originEntry);
		goods.addAll(moreEntry);
		return goods;
	}

	public void setFeedType(SelfFeedFragment.FEED_TYPE type) {
		mFeedType = type;
	}

	@Override
	protected int resetOffset() {
		return mEntry.size();
	}

	public void removeData(Feed.Good good) {
		// List.remove(Object) drops the first element equal to good and simply returns false if
		// none matches; mEntry must not be null.
		mEntry.remove(good);
	}

}
