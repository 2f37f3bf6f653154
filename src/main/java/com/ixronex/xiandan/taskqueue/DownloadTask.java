/*
 * Downloads the file at a URL into the app download directory while the device is kept awake and
 * Wi-Fi is locked. execute streams the body into a temp file and reports progress through an inner
 * listener. It then moves the file to a name taken from the URL and notifies listeners of start,
 * completion or error. cancel reaches into the same output stream that execute writes to.
 */
package com.ixronex.xiandan.taskqueue;

import android.content.Context;
import android.os.PowerManager;
import android.util.Pair;

import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.exception.XDIOException;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.service.NetworkManager;
import com.ixronex.xiandan.util.FileNameUtils;
import com.ixronex.xiandan.util.FileUtils;
import com.ixronex.xiandan.util.FrequentProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 队列中执行文件下载
 * 
 */
public class DownloadTask extends Task {
    /**
     * This is an inner, non-static class, so each instance forwards progress to handleProgress of
     * the task that created it.
     */
    public class DownloadProgressListener extends FrequentProgressListener {
        @Override
        public void onProgress(long bytes, long total) {
            // 进度
            handleProgress(bytes, total);
        }
    }

    protected Context mContext;

    private File mTempFile;
    private String mUrl;
    /**
     * Final location of the downloaded file; it is null until execute has chosen the target path.
     */
    private File mAppFile;
    /**
     * Stream into mTempFile, kept as a field so that cancel can close it while getFile is writing.
     */
    private OutputStream mOS = null;

    public DownloadTask(Context context, String url, Listener listener) {
        // Only the application context is kept, so the task does not hold on to the caller's
        // context, such as an Activity.
        mContext = context.getApplicationContext();
        mUrl = url;
        addListener(listener);
        mOS = null;
    }

    @Override
    public String toString() {
        return mUrl;
    }

    @Override
    public String uniqueName() {
        return this.mUrl;
    }

    public File getAppFile() {
        return mAppFile;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Closing the stream makes the next write by getFile fail, which ends the transfer early;
        // the stream is null before a download starts.
        if (mOS != null) {
            try {
                mOS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Status execute() {
        Status status = super.execute();

        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running. It and the Wi-Fi lock are released in the
        // finally block, so both are let go on every exit from the try.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "power");

        NetworkManager nm = NetworkManager.getInstance();
        nm.lockWifi();
        wakeLock.acquire();

        ApiManager apim = ApiManager.getInstance();

        try {
            handleStart();

            File appDir = FileUtils.localAppDownloadDir();
            FileUtils.mkdirs(appDir);

            // A null temp file raises XDIOException before any stream is opened, so the later
            // steps and handleComplete are skipped.
            mTempFile = FileUtils.newTempFile();
            if (mTempFile == null) {
                throw new XDIOException("create tempfile error");
            }
            mOS = new FileOutputStream(mTempFile);
            apim.api.getFile(mUrl, mOS, new DownloadProgressListener());

            Pair<String, String> res = FileNameUtils
                    .splitIntoDirAndFilename(mUrl);
            // The target name is the file-name part split from the URL; any existing file with
            // that name is deleted so renameTo can move the temp file into its place.
            mAppFile = new File(appDir, res.second);
            if (mAppFile.exists()) {
                mAppFile.delete();
            }
            if (!mTempFile.renameTo(mAppFile)) {
                throw new XDIOException("rename tempfile error");
            }
            //下载完成
            handleComplete();
        } catch (FileNotFoundException e) {
            // This covers cases such as the temp file failing to open for writing, and reports
            // STORAGE_ERROR; the status returned is the code that handleError passes back.
            status = handleError(Status.STORAGE_ERROR);
        } catch (XDException e) {
            status = handleError(Status.FAILURE);
        } finally {
            if (mOS != null) {
                try {
                    mOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // After a successful rename the temp path no longer exists, so this only removes a
            // partial or unrenamed download.
            if (mTempFile != null && mTempFile.exists()) {
                mTempFile.delete();
            }
            wakeLock.release();
            nm.unlockWifi();
        }

        return status;
    }

}
