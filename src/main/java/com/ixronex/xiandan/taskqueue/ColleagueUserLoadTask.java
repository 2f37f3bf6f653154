/*
 * Loads one page of colleague accounts for a given company into mEntry, using the paging values
 * held by XDDataLoadTask.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

/**
 * 同事
 * 
 */
public class ColleagueUserLoadTask extends XDDataLoadTask<List<Account>>
{

    private static final String TAG = ColleagueUserLoadTask.class.getName();

    /**
     * Company value sent with every request; it is final, so a task always queries the same
     * company and another company needs a new task.
     */
    private final String mCompany;

    public ColleagueUserLoadTask(String company, int offset, int psize,
            int revision)
    {
        super(offset, psize, revision);
        mCompany = company;
    }

    @Override
    public Status execute()
    {
        Status status = super.execute();
        try
        {
            mEntry = ApiManager.getInstance().api.colleagueList(mCompany,
                    mOffset, mPsize);
        } catch (XDException e)
        {
            e.printStackTrace();
            // An XDException only prints its stack trace; the caller sees FAILURE.
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size()
    {
        return mEntry == null ? 0 : mEntry.size();
    }
}
