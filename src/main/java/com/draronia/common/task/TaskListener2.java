package com.draronia.common.task;

/**
 * The task listener. 增加了任务取消的回调
 */
public interface TaskListener2<T> extends TaskListener<T> {

    /**
     * Adds a cancel callback to the start and complete pair.
     */
    void onTaskCancel(TaskListener2<T> listener);



}
