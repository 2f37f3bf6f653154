/*
 * Loads one page of accounts from the circle list selected by a relation key and stores the list
 * in mEntry; execute reports FAILURE on an API error, and size gives the number of accounts, which
 * is zero when nothing is loaded.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

/**
 * 我的圈子
 * 
 */
public class CircleUserLoadTask extends XDDataLoadTask<List<Account>> {

    private static final String TAG = CircleUserLoadTask.class.getName();

    /**
     * Passed unchanged to myCircleList as its first argument and fixed for the task's lifetime.
     */
    private final String mRelationKey;

    public CircleUserLoadTask(String relationKey, int offset, int psize,
            int revision) {
        super(offset, psize, revision);
        mRelationKey = relationKey;
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            mEntry = ApiManager.getInstance().api.myCircleList(mRelationKey,
                    mOffset, mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        return mEntry == null ? 0 : mEntry.size();
    }
}
