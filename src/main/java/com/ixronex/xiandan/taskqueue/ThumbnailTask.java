/*
 * Downloads a thumbnail from a URL into a temporary file and moves it to the given cache file.
 * Tasks are keyed by object id, so the queue holds at most one download per object. execute
 * returns FAILURE if no temp file can be made, the download throws, or the rename fails; the temp
 * file is then deleted.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailTask extends Task {

    protected final File mCacheFile;
    protected final String mUrl;
    protected final String mObjectId;

    public ThumbnailTask(String objectId, String url, File cacheFile) {
        mUrl = url;
        mObjectId = objectId;
        mCacheFile = cacheFile;
    }

    @Override
    public Status execute() {
        // The base status is kept unless a step below fails.
        Status status = super.execute();

        File tmp = FileUtils.newTempFile();
        if (tmp == null || !tmp.exists()) {
            status = Status.FAILURE;
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(tmp);

                ApiManager.getInstance().api.getFile(mUrl, fos, null);

                // Move the downloaded file into the cache
                File parentFile = mCacheFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // renameTo reports failure by returning false rather than by throwing, so its
                // result is checked here.
                if (!tmp.renameTo(mCacheFile)) {
                    status = Status.FAILURE;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = Status.FAILURE;
            } finally {

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
                // On success the temp file has already become the cache file, so it is deleted
                // only after a failed run.
                if (status == Status.FAILURE) {
                    tmp.delete();
                }
            }
        }

        return status;
    }

    @Override
    public void cancel() {
        handleCancel();
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "ThumbnailTask: " + uniqueName();
    }

    @Override
    public String uniqueName() {
        return mObjectId;
    }
}
