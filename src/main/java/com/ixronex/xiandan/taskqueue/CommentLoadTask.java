/*
 * Fetches a page of comments for an album into mEntry, filtered by an integer type that is passed
 * straight to albumCommentList along with the album id, offset and page size.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.CommentEntry;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.manager.ApiManager;

/**
 * 评论Task
 * 
 */
public class CommentLoadTask extends XDDataLoadTask<CommentEntry> {

    private static final String TAG = CommentLoadTask.class.getName();

    private String mAlbumId;
    private int mType;

    public CommentLoadTask(String albumId, int type, int offset, int psize,
            int revision) {
        super(offset, psize, revision);
        mAlbumId = albumId;
        mType = type;
    }

    @Override
    public Status execute() {
        Status status = super.execute();

        try {
            mEntry = ApiManager.getInstance().api.albumCommentList(mAlbumId,
                    mType, mOffset, mPsize);
        } catch (XDException e) {
            e.printStackTrace();
            // Failure leaves mEntry unchanged and turns the returned status into FAILURE.
            status = Status.FAILURE;
        }

        return status;
    }

    @Override
    public int size() {
        // Counts the comments inside the CommentEntry, not entries; zero when mEntry is null.
        return mEntry == null ? 0 : mEntry.comments.size();
    }

}
