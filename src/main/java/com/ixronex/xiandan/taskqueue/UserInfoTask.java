/*
 * Fetches one account by user id and keeps it for getUser. The user id is also the queue name, so
 * repeated requests for the same user are merged while one is pending or running.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class UserInfoTask extends Task {

    private final String mUserId;
    private Account mUser;

    public UserInfoTask(String userId) {
        mUserId = userId;
    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            mUser = ApiManager.getInstance().api.getUserInfo(mUserId);
            handleComplete();
        } catch (XDException e) {
            e.printStackTrace();

            // On failure, handleError sets the returned status, starting from FAILURE.
            status = handleError(Status.FAILURE);
        }

        return status;
    }

    @Override
    public String toString() {
        return uniqueName();
    }

    @Override
    public String uniqueName() {
        return mUserId;
    }

    public String getUserId() {
        return mUserId;
    }

    public Account getUser() {
        return mUser;
    }
}
