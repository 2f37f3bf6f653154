/*
 * Fetches one page of the album list, mPsize albums starting at mOffset, into mEntry through the
 * shared ApiManager api; size returns the number of albums received.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

import java.util.List;

/**
 * 专集列表获取Task
 * 
 */
public class AlbumListLoadTask extends XDDataLoadTask<List<Album>> {
    private static final String TAG = AlbumListLoadTask.class.getName();

    public AlbumListLoadTask(int offset, int psize, int revision) {
        super(offset, psize, revision);
    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            // The status from super.execute() is returned unchanged unless this call throws.
            mEntry = ApiManager.getInstance().api.albumList(mOffset, mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            status = Status.FAILURE;
        }

        return status;
    }

    @Override
    public int size() {
        // A null entry counts as an empty page.
        return mEntry == null ? 0 : mEntry.size();
    }
}
