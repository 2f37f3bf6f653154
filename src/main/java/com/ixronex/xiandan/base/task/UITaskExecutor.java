/*
 * Lazily builds one shared tracked executor, labelled ui_task, over a fixed pool of one named
 * thread, so tasks queue and run one after another off the main thread.
 */
package com.ixronex.xiandan.base.task;

import com.ixronex.xiandan.base.util.ExecutorWithPerfTracking;
import com.ixronex.xiandan.base.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UITaskExecutor extends ExecutorWithPerfTracking {
    private static UITaskExecutor sExecutor;

    private UITaskExecutor(ExecutorService executor) {
        super(executor, "ui_task");
    }

    public static UITaskExecutor getInstanse() {
        if (sExecutor == null) {
            ExecutorService executor = Executors.newFixedThreadPool(1, new NamedThreadFactory("ui-related-task"));
            sExecutor = new UITaskExecutor(executor);
        }
        return sExecutor;
    }
}
