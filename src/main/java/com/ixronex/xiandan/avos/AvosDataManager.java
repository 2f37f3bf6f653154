/*
 * Tracks a batch of local files uploaded to the AVOS cloud store through one process-wide
 * instance. uploadFile records each path in mPaths at once and starts a background save. Its
 * callback passes the path and the resulting URL, or an empty string on failure, to loadFinish.
 * loadFinish files the path under finished or failed and pushes a fresh UploadState to every live
 * listener. getUrls and getCurrentState read these collections, while reset and removeByPath
 * discard entries, after which late callbacks for those paths are ignored.
 */
package com.ixronex.xiandan.avos;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AvosDataManager {
    private static final String TAG = AvosDataManager.class.getSimpleName();

    private static AvosDataManager sInstance;

    private final Context mContext;

    public static AvosDataManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new AvosDataManager(context);
        }
        return sInstance;
    }

    private AvosDataManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references stay
     * in the list and are skipped on notification.
     */
    protected List<WeakReference<UPloadListener>> mListeners = new ArrayList<WeakReference<UPloadListener>>();

    /**
     * Every path passed to uploadFile, in call order, pending or done; a path uploaded twice
     * appears twice here but only once in the result maps.
     */
    protected List<String> mPaths = new ArrayList<String>();

    private Map<String, String> mFinished = new HashMap<String, String>();
    private Map<String, String> mFailed = new HashMap<String, String>();

    /**
     * Also drops all listeners, and any upload still running is ignored when it finishes, because
     * its path is no longer in mPaths.
     */
    public void reset() {
        mListeners.clear();
        mPaths.clear();
        mFinished.clear();
        mFailed.clear();
    }

    /**
     * Removes only the first occurrence from mPaths; a later result for the path is still recorded
     * if another copy remains.
     */
    public void removeByPath(String path) {
        mPaths.remove(path);
        mFinished.remove(path);
        mFailed.remove(path);
    }

    public List<String> getPaths() {
        return mPaths;
    }

    /**
     * Returns null rather than an empty list until at least one upload has succeeded. Otherwise it
     * lists URLs in mPaths order and skips pending and failed paths, so paths [a, b, c] with b and
     * a finished give [url of a, url of b].
     */
    public ArrayList<String> getUrls() {
        ArrayList<String> urls = null;
        if (! mFinished.isEmpty()) {
            urls = new ArrayList<String>();
            for (String path : mPaths) {
                if (mFinished.containsKey(path)) {
                    urls.add(mFinished.get(path));
                }
            }
        }
        return urls;
    }

    /**
     * Snapshot of the counts; pending uploads are count minus successed minus failed, e.g. 5 paths
     * with 2 successes and 1 failure leave 2 pending.
     */
    public class UploadState {
        //全部数量
        public int count;
        //成功数量
        public int successed;
        //失败数量
        public int failed;

        public UploadState(int count, int success, int failed) {
            this.count = count;
            this.successed = success;
            this.failed = failed;
        }
    }

    public UploadState getCurrentState() {
        return new UploadState(mPaths.size(), mFinished.size(), mFailed.size());
    }

    public static interface UPloadListener {
        public void onUploadProgress(UploadState state);
    }

    public static interface ListenerOperator {
        public void operateOnListener(UPloadListener listener);
    }

    public void registerListener(UPloadListener listener) {
        mListeners.add(new WeakReference<UPloadListener>(listener));
    }

    public void unregisterListener(UPloadListener listener) {
        Iterator<WeakReference<UPloadListener>> iter = mListeners.iterator();
        while (iter.hasNext()) {
            WeakReference<UPloadListener> listenerRef = iter.next();
            UPloadListener lis = listenerRef.get();
            if (lis == listener) {
                iter.remove();
                break;
            }
        }
    }

    private void operateOnListeners(ListenerOperator operator) {
        for (WeakReference<UPloadListener> listenerRef : mListeners) {
            final UPloadListener listener = listenerRef.get();
            if (listener != null) {
                operator.operateOnListener(listener);
            }
        }
    }

    /**
     * Results for paths no longer in mPaths are dropped without notifying anyone; a null or empty
     * url counts as a failure.
     */
    private void loadFinish(final String path, String url) {
        if (mPaths.contains(path)) {
            if (! TextUtils.isEmpty(url)) {
                mFinished.put(path, url);
            } else {
                mFailed.put(path, "");
            }
            operateOnListeners(new ListenerOperator() {

                @Override
                public void operateOnListener(UPloadListener listener) {
                    listener.onUploadProgress(new UploadState(mPaths.size(), mFinished.size(), mFailed.size()));
                }
            });
        }
    }

    public void uploadFile(String fileName, final String filePath) {
        Log.d(TAG, "uploadFile filePath = " + filePath);
        // Added before the upload starts, so count includes pending uploads. If
        // withAbsoluteLocalPath throws, the path is marked failed.
        mPaths.add(filePath);
        try {
            final AVFile file = AVFile.withAbsoluteLocalPath(fileName, filePath);
            file.saveInBackground(new SaveCallback() {

                // Both outcomes go to loadFinish: success passes the file's URL, and failure
                // passes an empty string that loadFinish counts as failed.
                @Override
                public void done(AVException error) {
                    if (error == null) {
                        Log.d(TAG, "upload success = " + filePath + ", " + file.getUrl());
                        loadFinish(filePath, file.getUrl());
                    } else {
                        error.printStackTrace();
                        Log.d(TAG, "upload failed = " + filePath + ", " + error.getMessage());
                        loadFinish(filePath, "");
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "upload failed = " + filePath + ", " + e.getMessage());
            loadFinish(filePath, "");
        }
    }
}
