package com.ixronex.xiandan.taskqueue;

/**
 * 队列变动接口
 * 
 */
public interface QueueListener {
    /**
     * 插入新任务
     * 
     * @param task
     */
    public void taskInserted(Task task);
}
