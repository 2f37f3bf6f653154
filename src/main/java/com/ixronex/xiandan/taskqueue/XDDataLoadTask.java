/*
 * Base for paged loads. It holds the offset, page size and revision, keeps the loaded result in
 * mEntry for subclasses to fill in during execute, and names each task after the index range it
 * covers.
 */
package com.ixronex.xiandan.taskqueue;

public abstract class XDDataLoadTask<T> extends Task {
    private static final String TAG = XDDataLoadTask.class.getName();

    protected T mEntry;

    protected final int mOffset;
    protected final int mPsize;
    protected final int mRevision;

    public XDDataLoadTask(int offset, int psize, int revision) {
        mOffset = offset;
        mPsize = psize;
        mRevision = revision;

    }

    @Override
    public Status execute() {
        return super.execute();
    }

    public int getRevision() {
        return mRevision;
    }

    public T getEntry() {
        return mEntry;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getPsize() {
        return mPsize;
    }

    @Override
    public String toString() {
        return uniqueName();
    }

    @Override
    public String uniqueName() {
        // Example: offset 20 and page size 10 give "20-29"; a page size of 0 gives "20-19".
        return new StringBuilder(String.valueOf(mOffset)).append("-")
                .append((mOffset + mPsize - 1)).toString();
    }

    public abstract int size();
}
