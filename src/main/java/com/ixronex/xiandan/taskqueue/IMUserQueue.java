/*
 * Fetches user accounts for chat sessions, one task per user id, and reports each result to a
 * single update listener. getUserInfo queues a UserInfoTask with this object as its listener. When
 * the task ends, onComplete or onError casts it back to UserInfoTask and forwards the user id,
 * with the account or the status, through operateOnListeners.
 */
package com.ixronex.xiandan.taskqueue;

import com.ixronex.xiandan.client.entity.Account;

/**
 * 
 * 加载会话用户信息的简单任务队列
 * 
 */
public class IMUserQueue implements Task.Listener {

    private static final String TAG = IMUserQueue.class.getSimpleName();

    /**
     * This is the only receiver of results and must be non-null, since each finished task calls it
     * directly.
     */
    protected final IMUserUpdateListener mUpdateListener;

    private final TaskQueue<UserInfoTask> mQueue;

    public IMUserQueue(IMUserUpdateListener listener) {
        mQueue = new TaskQueue<UserInfoTask>(3, TaskQueue.PRIORITY_NORMAL, null);
        mUpdateListener = listener;
    }

    /**
     * 抓取用户信息
     * 
     * @param userId
     */
    public void getUserInfo(String userId) {
        // A new task is built and queued on every call, including repeated calls for the same id.
        UserInfoTask task = new UserInfoTask(userId);
        task.addListener(this);
        mQueue.add(task);

    }

    // 处理监听器
    public interface IMUserUpdateListener {
        public void onLoadSuccess(String userId, Account user);

        public void onLoadError(String userId, Task.Status errorCode);
    }

    public interface ListenerOperator {
        public void operateOnListener(IMUserUpdateListener listener,
                String userId);
    }

    /**
     * Applies the operator to mUpdateListener only; loadError and loadSuccess wrap their callbacks
     * in anonymous operators passed here.
     */
    private void operateOnListeners(String userId, ListenerOperator operator) {
        operator.operateOnListener(mUpdateListener, userId);
    }

    private void loadError(final String userId, final Task.Status errorCode) {
        operateOnListeners(userId, new ListenerOperator() {
            @Override
            public void operateOnListener(IMUserUpdateListener listener,
                    String userId) {
                listener.onLoadError(userId, errorCode);
            }
        });
    }

    private void loadSuccess(final String userId, final Account user) {
        operateOnListeners(userId, new ListenerOperator() {
            @Override
            public void operateOnListener(IMUserUpdateListener listener,
                    String userId) {
                listener.onLoadSuccess(userId, user);
            }
        });
    }

    @Override
    public void onStart(Task task) {

    }

    @Override
    public void onProgress(Task task, long progress, long total) {

    }

    /**
     * Start, progress and cancel events are ignored, so a canceled task sends nothing to
     * mUpdateListener.
     */
    @Override
    public void onCancel(Task task) {

    }

    @Override
    public void onError(Task task, Task.Status errorCode) {
        // The cast holds for tasks queued through getUserInfo; any other Task type registered with
        // this listener throws ClassCastException.
        UserInfoTask userTask = (UserInfoTask) task;
        loadError(userTask.getUserId(), errorCode);
    }

    @Override
    public void onComplete(Task task) {
        UserInfoTask userTask = (UserInfoTask) task;
        loadSuccess(userTask.getUserId(), userTask.getUser());
    }

}
