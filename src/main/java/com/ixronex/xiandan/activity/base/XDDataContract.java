/*
 * Loads paged data of type T on a background thread and reports each result to an XDListInterface
 * through a Handler bound to the thread that built this object. reloadData and loadData each start
 * a DataThread. It builds a task from initLoadTask, runs it, then under this object's lock either
 * replaces mEntry (offset 0) or merges the page in with mergeEntry. A first page is also written
 * with writeToLocal and bumps mRevision, so later pages requested under an older revision are
 * ignored. DataHandler forwards results to the listener, except after onDestroy or when the
 * activity is gone or finishing.
 */
package com.ixronex.xiandan.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixronex.xiandan.base.util.BaseActivityHelper;
import com.ixronex.xiandan.taskqueue.Task;
import com.ixronex.xiandan.taskqueue.XDDataLoadTask;

import java.lang.ref.WeakReference;

public abstract class XDDataContract<T> implements BaseActivityHelper.ActivityLifecycleCallback {
    private static final String TAG = XDDataContract.class.getSimpleName();

    /**
     * Message codes posted to DataHandler: 0 for failure, 1 for a page with more to come, 2 for
     * the last page.
     */
    private static final int DATA_FAILED_TAG = 0;

    private static final int DATA_SUCCESS_TAG = DATA_FAILED_TAG + 1;

    private static final int DATA_SUCCESS_COMPLETE_TAG = DATA_SUCCESS_TAG + 1;

    private final XDListInterface mListener;

    private final int mNumPerPage;

    /**
     * Bumped on each successful first page; each task carries the revision it was created under.
     */
    private int mRevision = 0;

    protected T mEntry;

    protected final WeakReference<BaseActivityHelper> mActivityHelperRef;

    /**
     * Makes readFromLocal run at most once, even when it returns null.
     */
    private boolean isFirst = true;

    private DataHandler mHandler = new DataHandler();

    /**
     * Set by onDestroy and cleared by onCreate; while set, DataHandler ignores results.
     */
    private boolean mStopRequest = false;

    /**
     * Items loaded so far. reloadData sets it to 0 and each successful page adds its size.
     */
    private int mOffset = 0;

    public XDDataContract(BaseActivityHelper activityHelper,
                          XDListInterface listener, int numPerPage) {
        mActivityHelperRef = new WeakReference<>(activityHelper);
        // Registering lets the activity's onCreate and onDestroy toggle mStopRequest; the helper
        // itself is held only weakly.
        activityHelper.addActivityLifecycleCallback(this);
        mListener = listener;
        mNumPerPage = numPerPage;
    }

    /**
     * Before any load succeeds, falls back once to the local copy. After that it returns whatever
     * the loads have stored, possibly null.
     */
    public synchronized T getEntry() {
        if (mEntry == null && isFirst) {
            isFirst = false;
            mEntry = readFromLocal();
        }
        return mEntry;
    }

    /**
     * An offset of 0 is what makes DataThread treat the result as a fresh first page.
     */
    public final synchronized void reloadData() {
        mOffset = 0;
        startLoadTask(mOffset);
    }

    public final synchronized void loadData() {
        // The next page starts after what is held, which a local add or remove moves.
        startLoadTask(mEntry == null ? mOffset : resetOffset());
    }

    /**
     * Every call starts a new thread. Keeping loads from overlapping is left to callers such as
     * XDListFragment's list state.
     */
    private void startLoadTask(int offset) {
        DataThread thread = new DataThread(offset);
        thread.start();
    }

    /**
     * The revision passed here is compared with mRevision when a later page returns.
     */
    protected abstract XDDataLoadTask<T> initLoadTask(int offset, int numPerPage,
                                                      int revision);

    protected abstract int resetOffset();

    protected abstract T readFromLocal();

    protected abstract void writeToLocal(T entry);

    /**
     * Hook run under the lock with the new first page, before it is written locally.
     */
    protected void handleFirstPageData(T entry) {
    }

    /**
     * The returned value replaces mEntry.
     */
    protected abstract T mergeEntry(T oldEntry, T entry);

    public class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (mStopRequest) {
                return;
            }
            BaseActivityHelper activityHelper = mActivityHelperRef.get();
            if (activityHelper == null
                    || activityHelper.getActivity() == null
                    || activityHelper.getActivity().isFinishing()) {
                return;
            }
            int what = msg.what;
            // Every sender passes the int offset, so obj is always a boxed Integer.
            int offset = (Integer) msg.obj;
            Log.d(TAG, "DataHandler------------> notify : " + offset);
            switch (what) {
                case DATA_FAILED_TAG:
                    mListener.onLoadError(offset, null);
                    break;
                case DATA_SUCCESS_TAG:
                    mListener.onLoadSuccess(offset, false);
                    break;
                case DATA_SUCCESS_COMPLETE_TAG:
                    mListener.onLoadSuccess(offset, true);
                    break;
            }
        }
    }

    class DataThread extends Thread {

        private final XDDataLoadTask<T> mTask;

        public DataThread(int offset) {
            // Built on the caller's thread while reloadData or loadData holds the lock, so the
            // revision is read consistently.
            mTask = initLoadTask(offset, mNumPerPage, mRevision);
        }

        @Override
        public void run() {
            // The task runs outside the lock, so getEntry is not blocked while data loads.
            Task.Status status = mTask.execute();
            int offset = mTask.getOffset();
            if (status.isSuccess()) {
                T entry = mTask.getEntry();
                int size = mTask.size();
                synchronized (XDDataContract.this) {
                    // The offset grows by the page size before the revision check, even for a page
                    // that is later dropped.
                    mOffset += size;
                    if (offset == 0) {
                        int id = DATA_FAILED_TAG;
                        mEntry = entry;
                        handleFirstPageData(mEntry);
                        mRevision++;
                        // An empty first page is not written, so the local copy stays as it was.
                        if (size > 0) {
                            writeToLocal(entry);
                        }
                        if (!hasNext(size)) {
                            id = DATA_SUCCESS_COMPLETE_TAG;
                        } else {
                            id = DATA_SUCCESS_TAG;
                        }
                        mHandler.obtainMessage(id, offset).sendToTarget();
                    } else if (mRevision == mTask.getRevision()) {
                        // pages loaded for an older revision are dropped
                        if (mEntry != null) {
                            // With no entry to merge into, the page is skipped and no message is
                            // posted.
                            mEntry = mergeEntry(mEntry, entry);
                            int id = DATA_FAILED_TAG;
                            if (!hasNext(size)) {
                                id = DATA_SUCCESS_COMPLETE_TAG;
                            } else {
                                id = DATA_SUCCESS_TAG;
                            }
                            mHandler.obtainMessage(id, offset).sendToTarget();
                        }
                    }
                }
            } else {
                // The task's offset tells the listener whether a refresh or a load-more failed.
                mHandler.obtainMessage(DATA_FAILED_TAG, offset).sendToTarget();
            }
        }
    }

    protected Activity getActivity() {
        BaseActivityHelper activityHelper = mActivityHelperRef.get();
        return activityHelper != null ? activityHelper.getActivity() : null;
    }

    protected boolean hasNext(int resultSize) {
        // With 20 per page: a page of 20 means more may follow, while 7 or 0 means the list is
        // complete.
        return resultSize != 0 && resultSize >= mNumPerPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared so a recreated activity receives results again.
        mStopRequest = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        mStopRequest = true;
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
