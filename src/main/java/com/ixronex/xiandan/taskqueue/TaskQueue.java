/*
 * Runs tasks on a limited number of worker threads, which each loop over a shared pending list.
 * add and addFirst queue a task unless its unique name is already known, notify the insertion
 * listeners, and start threads up to the limit. Each thread moves tasks from pending to running
 * and hands them to doTask, which either finishes or re-queues each task. The pending list,
 * running set, name set, thread count and paused flag are shared state guarded by the queue's own
 * monitor. pause stops threads from taking new tasks, and resume starts them again.
 */
package com.ixronex.xiandan.taskqueue;

import android.database.Cursor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskQueue<T extends Task> implements Runnable {

    /**
     * Value 5 matches Java's Thread.NORM_PRIORITY; the constructor's priority goes to
     * Thread.setPriority, which accepts only 1 to 10.
     */
    public static final int PRIORITY_NORMAL = 5;
    public static final int PRIORITY_BACKGROUND = 4;

    // Thread pool variables
    private int mNumCurrentThreads = 0;
    private final int mNumMaxThreads;
    private boolean mPaused = false;

    /**
     * Tasks currently taken by a worker; clearAll and removeByUniqueName can empty it while those
     * tasks are still executing on their threads.
     */
    private final HashSet<T> mRunningTasks;
    private final LinkedList<T> mPendingTaskList;
    /**
     * Unique names of every pending and running task; it drives the duplicate check and size(), so
     * each insertion must add a name and each removal must drop it.
     */
    private final HashSet<String> mAllTaskNames;

    protected final List<QueueListener> mAddedListeners;
    private final int mThreadPriority;

    private int mThreadID = 0;

    public TaskQueue(int numMaxThreads, int priority, List<QueueListener> addedListeners) {
        mNumMaxThreads = numMaxThreads;
        mThreadPriority = priority;
        mAddedListeners = addedListeners;

        mRunningTasks = new HashSet<T>(mNumMaxThreads);
        mPendingTaskList = new LinkedList<T>();
        mAllTaskNames = new HashSet<String>();
    }

    private synchronized void add(final T task, boolean addFirst) {

        // A task whose unique name is already pending or running is dropped silently, and no
        // listener is called.
        if (!containsTask(task)) {
            task.setQueue(this);

            // Add to pending tasks
            if (addFirst) {
                mPendingTaskList.add(0, task);
            } else {
                mPendingTaskList.add(task);
            }
            mAllTaskNames.add(task.uniqueName());

            if (mAddedListeners != null) {
                for (QueueListener listener : mAddedListeners) {
                    listener.taskInserted(task);
                }
            }

            // While paused, tasks only accumulate; resume starts threads for them.
            if (!mPaused) {
                addThreads();
            }
        }
    }

    public void add(final T task) {
        add(task, false);
    }

    public void addFirst(final T task) {
        add(task, true);
    }

    private synchronized void addThreads() {
        // Check current thread count.
        int availableThreads = mNumMaxThreads - mNumCurrentThreads;
        // Example: a limit of 3 with one live thread and five pending tasks gives min(2, 5) = 2
        // new threads; the rest wait for a worker to loop back.
        int threadsNeeded = Math.min(availableThreads, mPendingTaskList.size());

        for (int x = threadsNeeded; x > 0; x--) {
            // Counted before start so that a concurrent add already sees this thread; run
            // decrements the count when the thread exits.
            mNumCurrentThreads++;
            Thread thread = new Thread(this, "TaskThread" + mThreadID);
            thread.setPriority(mThreadPriority);
            thread.start();
            mThreadID++;
        }
    }

    private void doTask(T task) {
        try {
            if (startRunning(task)) {
                Task.Status status = task.execute();
                if (status.getState() == Task.Status.State.SUCCEEDED) {
                    finishRunning(task, status);
                } else {
                    // Example: maxAttempts 3 with attempts 2 re-queues the task; attempts 3, or
                    // maxAttempts 0, ends it with the failed status.
                    if (status.canRetry() && task.maxAttempts() > 0
                            && task.attempts() < task.maxAttempts()) {
                        redoRunning(task);
                    } else {
                        finishRunning(task, status);
                    }
                }
            } else {
                // A false startRunning hook means the task never executes and is reported as
                // canceled.
                finishRunning(task, Task.Status.CANCELED);
            }

        } catch (Exception e) {
            finishRunning(task, Task.Status.FAILURE);
        }
    }

    /**
     * Puts a task back at the end of the pending list.
     */
    private synchronized void redoRunning(T task) {
        // The name must be removed first, or add's duplicate check would reject the retry. The
        // task goes to the end of the list and listeners are told again. The current thread still
        // counts toward the limit, so it may be the one that picks the task up.
        removeRunning(task);
        add(task, false);
    }

    private synchronized void removeRunning(T task) {
        if (mRunningTasks.remove(task)) {
            mAllTaskNames.remove(task.uniqueName());
        }
    }

    public synchronized void clearAll() {
        for (T task : mPendingTaskList) {
            task.cancel();
        }
        mPendingTaskList.clear();

        Iterator<T> iter = mRunningTasks.iterator();
        while (iter.hasNext()) {
            T task = iter.next();
            task.cancel();
            iter.remove();
        }

        mAllTaskNames.clear();
    }

    public synchronized void clearPending() {
        for (T task : mPendingTaskList) {
            task.cancel();
            mAllTaskNames.remove(task.uniqueName());
        }

        mPendingTaskList.clear();
    }

    public synchronized boolean containsTask(Task task) {
        return mAllTaskNames.contains(task.uniqueName());
    }

    /**
     * Hook for subclasses, called from worker threads outside the monitor; removeRunning takes the
     * lock itself.
     */
    protected void finishRunning(T task, Task.Status status) {
        removeRunning(task);
    }

    public synchronized Cursor getInProgressTasks() {
        return null;
    }

    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized boolean removeByUniqueName(String name) {
        boolean result = true;
        // Pending tasks also get handleCancel. A running task is only canceled and dropped from
        // the sets, so its worker keeps executing it until execute returns.
        if (!removePendingByUniqueName(name)) {
            Iterator<T> iter = mRunningTasks.iterator();
            while (iter.hasNext()) {
                Task task = iter.next();
                if (task.uniqueName().equals(name)) {
                    task.cancel();
                    iter.remove();
                    mAllTaskNames.remove(name);
                    return true;
                }
            }

            result = false;
        }
        return result;
    }

    public synchronized boolean removePendingByUniqueName(String name) {
        boolean result = true;

        Iterator<T> iter = mPendingTaskList.iterator();
        while (iter.hasNext()) {
            Task task = iter.next();
            if (task.uniqueName().equals(name)) {
                task.cancel();
                task.handleCancel();
                iter.remove();
                mAllTaskNames.remove(name);
                return true;
            }
        }
        result = false;

        return result;
    }

    public synchronized void resume() {
        if (mPaused) {
            mPaused = false;
            addThreads();
        }
    }

    protected boolean startRunning(T task) {
        return true;
    }

    public synchronized int size() {
        // Counts pending plus running tasks through their names.
        return mAllTaskNames.size();
    }

    /**
     * Running loop
     */
    @Override
    public void run() {
        while (true) {
            T task;
            synchronized (this) {
                // An empty list or the paused flag ends this worker, after its current task has
                // finished. The count drops inside the lock, so addThreads sees it consistently
                // with the list.
                if (mPendingTaskList.size() == 0 || mPaused) {
                    mNumCurrentThreads--;
                    return; // Leave the thread
                } else {
                    // Pending and running are updated under one lock, so no two workers take the
                    // same task.
                    task = mPendingTaskList.remove(0);
                    mRunningTasks.add(task);
                }
            }

            if (task != null) {
                try {
                    // Runs outside the lock so that other threads can add, remove and take tasks
                    // during execution.
                    doTask(task);
                } catch (Throwable e) {
                    // Exceptions are already caught in doTask(T); this only
                    // handles errors that escape it.
                    finishRunning(task, Task.Status.FAILURE);
                }
            }
        }
    }
}
