/*
 * Lazily creates one shared tracked executor, labelled task_without_network, over a single-thread
 * pool with an unbounded queue, so submitted tasks run one at a time in submission order.
 */
package com.ixronex.xiandan.base.task;

import com.ixronex.xiandan.base.util.ExecutorWithPerfTracking;
import com.ixronex.xiandan.base.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NoNetworkTaskExecutor extends ExecutorWithPerfTracking {
    private static NoNetworkTaskExecutor sExecutor;

    private NoNetworkTaskExecutor(ExecutorService executor) {
        super(executor, "task_without_network");
    }

    public static NoNetworkTaskExecutor getInstanse() {
        if (sExecutor == null) {
            // Core and maximum size are both 1 and the queue is unbounded, so the pool never grows
            // past one thread and extra tasks wait in line.
            ExecutorService executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("no-network"));
            sExecutor = new NoNetworkTaskExecutor(executor);
        }
        return sExecutor;
    }
}
