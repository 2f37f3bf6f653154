package com.ixronex.xiandan.util;

import android.os.Handler;
import android.os.Looper;

import com.ixronex.xiandan.base.task.NoNetworkTaskExecutor;
import com.ixronex.xiandan.base.task.UITaskExecutor;

/**
 * Runs work off the main thread and posts results back to it.
 */
public class ThreadUtil {

    /**
     * Work that may use the network, run in order on the UI task executor.
     */
    public static void execute(Runnable runnable) {
        UITaskExecutor.getInstanse().execute(runnable);
    }

    /**
     * Local work only (files, database, bitmaps), run in order on its own thread so it never waits
     * behind a network call.
     */
    public static void executeNoNetwork(Runnable runnable) {
        NoNetworkTaskExecutor.getInstanse().execute(runnable);
    }

    /**
     * Runs on the main thread.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
