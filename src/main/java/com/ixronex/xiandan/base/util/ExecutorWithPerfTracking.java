/*
 * Wraps each submitted Runnable in another that times its run, then passes the wrapper to the
 * underlying ExecutorService. Timing therefore covers only the run itself, not the time spent
 * waiting in the queue.
 */
package com.ixronex.xiandan.base.util;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Executor that hands tasks to an ExecutorService and logs how long each one ran, under the
 * executor's name.
 */
public class ExecutorWithPerfTracking implements Executor {
    private static final String TAG = "ExecutorPerf";

    private final ExecutorService mExecutor;
    private final String mName;

    public ExecutorWithPerfTracking(ExecutorService executor, String name) {
        mExecutor = executor;
        mName = name;
    }

    @Override
    public void execute(final Runnable command) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Wall-clock start in milliseconds, taken on the worker thread.
                long start = System.currentTimeMillis();
                try {
                    command.run();
                } finally {
                    // In finally, so a task that throws is still logged before its exception
                    // propagates to the executor.
                    Log.v(TAG, mName + " task took " + (System.currentTimeMillis() - start) + " ms");
                }
            }
        });
    }
}
