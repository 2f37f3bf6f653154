package com.ixronex.xiandan.client;

/**
 * Receives the progress of a download. onProgress is called at most once per progressInterval()
 * milliseconds.
 */
public abstract class ProgressListener {

    /**
     * bytes is the count copied so far, total the size from Content-Length.
     */
    public abstract void onProgress(long bytes, long total);

    /**
     * Minimum time in milliseconds between two onProgress calls.
     */
    public long progressInterval() {
        return 500;
    }
}
