/*
 * Loads one page of a given user's feed into a FeedEntry through friendFeed and reports how many
 * feeds the page contains.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 用户动态Task
 * 
 */
public class ProfileLoadTask extends XDDataLoadTask<FeedEntry> {

    private final String mUserId;

    public ProfileLoadTask(String userId, int offset, int psize, int revision) {
        super(offset, psize, revision);
        mUserId = userId;
    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            mEntry = ApiManager.getInstance().api.friendFeed(mUserId, mOffset,
                    mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // On failure mEntry is not reassigned and the status becomes FAILURE.
            status = Status.FAILURE;
        }

        return status;
    }

    @Override
    public int size() {

        // A missing entry and an entry without a feeds list both give 0.
        return mEntry != null && mEntry.feeds != null ? mEntry.feeds.size() : 0;
    }

}
