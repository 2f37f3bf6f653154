/*
 * Loads one page of accounts that share friends with a given user through shareUser, stores the
 * list in mEntry and reports its length through size.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

/**
 * 有共同好友的用户
 * 
 */
public class ShareUserLoadTask extends XDDataLoadTask<List<Account>> {

    private static final String TAG = ShareUserLoadTask.class.getName();

    /**
     * Id of the user whose shared-friend list is requested; fixed for the task's lifetime.
     */
    private final String mFriendId;

    public ShareUserLoadTask(String friendId, int offset, int psize,
            int revision) {
        super(offset, psize, revision);
        mFriendId = friendId;
    }

    @Override
    public Status execute() {
        Status status = super.execute();
        try {
            mEntry = ApiManager.getInstance().api.shareUser(mFriendId, mOffset,
                    mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // Failure only changes the status; the exception is printed and not rethrown.
            status = Status.FAILURE;
        }
        return status;
    }

    @Override
    public int size() {
        return mEntry == null ? 0 : mEntry.size();
    }

}
