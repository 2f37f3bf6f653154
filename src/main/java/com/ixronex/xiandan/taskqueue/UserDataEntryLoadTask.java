/*
 * Loads one page of a user's attention data for an object id and type through the API and stores
 * the result as the entry. Its queue name comes from the offset range alone.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.UserDataEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

public class UserDataEntryLoadTask extends XDDataLoadTask<UserDataEntry> {
    private static final String TAG = UserDataEntryLoadTask.class.getName();

    private final String mObjectId;
    private final int mObjectType;

    public UserDataEntryLoadTask(String objectId, int objectType, int offset, int psize, int revision) {
        super(offset, psize, revision);

        mObjectId = objectId;
        mObjectType = objectType;

    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            // An XDException leaves mEntry unchanged and turns the status into FAILURE.
            mEntry = ApiManager.getInstance().api.attentionUser(mObjectId, mObjectType, mOffset,
                    mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            status = Status.FAILURE;
        }

        return status;
    }

    @Override
    public int size() {
        // Zero when nothing has been loaded yet.
        return mEntry == null ? 0 : mEntry.datas.size();
    }
}
