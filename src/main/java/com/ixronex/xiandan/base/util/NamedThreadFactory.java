/*
 * Creates threads named from a pool prefix and a counter that starts at 1, so pool "io" yields
 * io-1, io-2 and so on.
 */
package com.ixronex.xiandan.base.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String        namePrefix;

    public NamedThreadFactory(String poolName) {
        namePrefix = poolName + "-";
    }

    public Thread newThread(Runnable r) {
        // getAndIncrement is atomic, so concurrent calls get distinct numbers. A new thread
        // inherits daemon status and priority from its creator, so both are reset.
        Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY)
            t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
