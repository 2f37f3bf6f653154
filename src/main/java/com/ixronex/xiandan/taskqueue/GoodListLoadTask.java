/*
 * Fetches one page of the goods list named by mListName into a GoodEntry; size reports the number
 * of goods in that page.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 商品列表获取Task
 * 
 */
public class GoodListLoadTask extends XDDataLoadTask<GoodEntry> {

    private static final String TAG = GoodListLoadTask.class.getName();

    /**
     * List name sent to goodList on each execute; it is set once in the constructor.
     */
    private final String mListName;

    public GoodListLoadTask(String listName, int offset, int psize,
            int revision) {
        super(offset, psize, revision);
        mListName = listName;
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            mEntry = ApiManager.getInstance().api.goodList(mListName, mOffset,
                    mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // An API error yields FAILURE and leaves mEntry as it was.
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        return mEntry == null ? 0 : mEntry.goods.size();
    }

}
