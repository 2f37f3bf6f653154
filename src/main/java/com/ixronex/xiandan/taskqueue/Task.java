/*
 * Defines the base unit of queued work: a Task counts its runs, tracks cancellation and sends
 * lifecycle events to its registered listeners. Subclasses override execute and call
 * super.execute() first so the attempt count rises. They call handleStart, handleProgress,
 * handleComplete, handleError or handleCancel as the work proceeds, and those methods return the
 * Status to report. A task also records the TaskQueue it belongs to and can say whether it wants
 * to run now.
 */
package com.ixronex.xiandan.taskqueue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象Task, 队列的具体操作（upload Task and DownloadTask）
 * 
 */
public abstract class Task {
    private static final String TAG = Task.class.getSimpleName();
    
    /**
     * 任务状态，每个状态对应一个State，并标明是否可重试
     */
    public enum Status {
        /**
         * Each status maps to a coarse State plus a retry flag; of the thirteen values, only NONE,
         * NETWORK_ERROR, MEMORY_ERROR, TEMP_SERVER_ERROR and TEMP_LOCAL_ERROR allow a retry.
         */
        NONE(State.IN_PROGRESS, true),
        NOMORE(State.SUCCEEDED, false),
        SUCCESS(State.SUCCEEDED, false),
        NETWORK_ERROR(State.FAILED, true),
        STORAGE_ERROR(State.FAILED, false),
        SECURITY_ERROR(State.FAILED, false),
        MEMORY_ERROR(State.FAILED, true),
        TEMP_SERVER_ERROR(State.FAILED, true),
        TEMP_LOCAL_ERROR(State.FAILED, true),
        CANCELED(State.FAILED, false),
        CANCELED_TO_RETRY(State.FAILED, false),
        FAILURE(State.FAILED, false), FORBIDDEN(State.FAILED, false);

        public enum State {
            FAILED,
            IN_PROGRESS,
            SUCCEEDED,
        }

        private State mState;
        private boolean mRetry;

        Status(State state, boolean retry) {
            mState = state;
            mRetry = retry;
        }

        public boolean canRetry() {
            return mRetry;
        }

        public State getState() {
            return mState;
        }

        public boolean isNoMore() {
            return this == Status.NOMORE;
        }

        public boolean isSuccess() {
            // NOMORE also counts as success, so it passes this check while isNoMore can still tell
            // the two apart.
            return this == Status.SUCCESS || this == Status.NOMORE;
        }
    }

    /**
     * 是否执行任务，以及不执行时的原因
     * 
     */
    public enum WantsExecution {
        YES,
        NEED_WIFI,
        NEED_CONNECTION,
        NEED_FASTER_NETWORK,
        NEED_BATTERY,
        NEED_UNKNOWN,
    }

    /**
     * 操作回调 (Error&&Start&&Cancel&&Complete&&Progress)
     * 
     */
    public interface Listener {
        public void onError(Task task, Status errorCode);

        public void onStart(Task task);

        public void onCancel(Task task);

        public void onComplete(Task task);

        public void onProgress(Task task, long progress, long total);
    }

    /**
     * Listeners are kept in registration order. A listener added twice is notified twice, and
     * removeListener takes out only the first copy.
     */
    protected List<Listener> mListeners;

    /**
     * Raised by execute and lowered by cancelAndRetry, so a run canceled for retry is not counted.
     */
    protected int mAttempts;// 尝试次数
    private boolean mCanceled;
    private boolean mCanceledToRetry;

    // 所属队列
    protected TaskQueue<?> mQueue;

    public Task() {
        mAttempts = 0;
        mCanceled = false;
        mCanceledToRetry = false;
        mListeners = new ArrayList<Listener>();
    }

    public abstract String uniqueName();

    @Override
    public abstract String toString();

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public TaskQueue<?> getQueue() {
        return mQueue;
    }

    /**
     * Records the owning queue; getQueue returns null until this is called.
     */
    public void setQueue(TaskQueue<?> queue) {
        this.mQueue = queue;
    }

    /**
     * @return Number of times this task has run
     */
    public int attempts() {
        return mAttempts;
    }

    /**
     * Subclasses can override this to determine the number of attempts total to
     * allow for each task.
     * 
     * @return
     */
    public int maxAttempts() {
        return 1;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean canceled() {
        return mCanceled;
    }

    public void cancelAndRetry() {
        // cancel() is called virtually so that subclass cleanup runs, such as DownloadTask closing
        // its stream; then the canceled flag is cleared and the attempt is taken back. For
        // example, after one execute the count is 1, this drops it to 0, and the next execute
        // brings it back to 1.
        cancel();
        mCanceled = false;
        mCanceledToRetry = true;
        mAttempts--;
    }

    /**
     * 执行任务，累加尝试次数
     * 
     * @return Status
     */
    public Status execute() {
        // The count rises before any subclass work, so a run that later fails still counts as an
        // attempt.
        mAttempts++;
        return Status.SUCCESS;
    }
    
    /**
     * 当前是否可以执行
     */
    public boolean wantsExecution() {
        // True only when the reason is YES; since the base reason is always YES, overriding
        // wantsExecutionWithReason changes both methods.
        return WantsExecution.YES == wantsExecutionWithReason();
    }
    /**
     * 是否可以执行，不能执行时返回原因
     */
    public WantsExecution wantsExecutionWithReason() {
        return WantsExecution.YES;
    }

    public void handleStart() {
        // Each handle method iterates over a copy, so a listener may add or remove listeners
        // during its callback without a ConcurrentModificationException.
        List<Listener> listeners = new ArrayList<Listener>(mListeners);
        for (Listener listener : listeners) {
            listener.onStart(this);
        }
    }

    public void handleProgress(long progress, long total) {
        List<Listener> listeners = new ArrayList<Listener>(mListeners);
        for (Listener listener : listeners) {
            listener.onProgress(this, progress, total);
        }
    }

    public Status handleComplete() {
        List<Listener> listeners = new ArrayList<Listener>(mListeners);
        for (Listener listener : listeners) {
            listener.onComplete(this);
        }
        // Always SUCCESS, whatever the listeners did.
        return Status.SUCCESS;
    }

    public Status handleCancel() {
        List<Listener> listeners = new ArrayList<Listener>(mListeners);
        for (Listener listener : listeners) {
            listener.onCancel(this);
        }
        // Tells a plain cancel apart from one made through cancelAndRetry.
        return mCanceledToRetry ? Status.CANCELED_TO_RETRY : Status.CANCELED;
    }

    public Status handleError(Status errorCode) {
        List<Listener> listeners = new ArrayList<Listener>(mListeners);
        for (Listener listener : listeners) {
            listener.onError(this, errorCode);
        }
        Log.e(TAG, "Error in task: " + uniqueName() + ": " + errorCode);
        // Returning the code lets callers write status = handleError(code) in one step, as
        // DownloadTask does.
        return errorCode;
    }

}
