/*
 * Loads one page of wished-for goods as a list of Feed.Good from myWantFeed; execute returns
 * FAILURE on an API error, and size returns the count received.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

/**
 * 我的心愿
 * 
 */
public class SelfWantLoadTask extends XDDataLoadTask<List<Feed.Good>> {

    private static final String TAG = SelfWantLoadTask.class.getName();

    public SelfWantLoadTask(int offset, int psize, int revision) {
        super(offset, psize, revision);
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            // The offset and page size come from the values given to the constructor.
            mEntry = ApiManager.getInstance().api.myWantFeed(mOffset, mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // mEntry keeps its earlier value when the call throws.
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        return mEntry == null ? 0 : mEntry.size();
    }

}
