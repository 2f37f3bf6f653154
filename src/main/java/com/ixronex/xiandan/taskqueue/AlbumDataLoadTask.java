/*
 * Loads one page of an album's goods: execute fetches up to mPsize items starting at mOffset for
 * the album id into mEntry through the shared ApiManager api, and size reports how many goods that
 * page held.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 专辑详情Task
 * 
 */
public class AlbumDataLoadTask extends XDDataLoadTask<GoodEntry> {

    private static final String TAG = AlbumDataLoadTask.class.getName();

    private String mAlbumId;

    public AlbumDataLoadTask(String id, int offset, int psize, int revision) {
        super(offset, psize, revision);
        mAlbumId = id;
    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            mEntry = ApiManager.getInstance().api.albumData(mAlbumId, mOffset,
                    mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // On an API error the status becomes FAILURE and mEntry keeps whatever value it had
            // before this call.
            status = Status.FAILURE;
        }

        return status;
    }

    @Override
    public int size() {
        // Zero when no entry has been loaded.
        return mEntry == null ? 0 : mEntry.goods.size();
    }

}
