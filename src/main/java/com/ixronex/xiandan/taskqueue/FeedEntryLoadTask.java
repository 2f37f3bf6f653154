/*
 * Fetches a page of the feed into a FeedEntry and reports how many feeds it holds; an
 * unlinked-account error also broadcasts that state through ApiManager before failing.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.exception.XDUnlinkedException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * feed获取Task
 * 
 */
public class FeedEntryLoadTask extends XDDataLoadTask<FeedEntry> {

    private static final String TAG = FeedEntryLoadTask.class.getName();

    public FeedEntryLoadTask(int offset, int psize, int revision) {
        super(offset, psize, revision);
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            mEntry = ApiManager.getInstance().api.feed(mOffset, mPsize);
        } catch (XDUnlinkedException e) {
            // This catch is listed before the general XDException one, so unlinked errors get the
            // broadcast; both paths end in FAILURE.
            ApiManager.getInstance().sendUnlinkBroadcast();
            e.printStackTrace();
            status = Status.FAILURE;
        } catch (XDException e) {
            e.printStackTrace();
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        // Zero when no entry has been loaded.
        return mEntry == null ? 0 : mEntry.feeds.size();
    }

}
