/*
 * Start and completion callbacks for a task; AbstractTask passes the listener itself as the first
 * argument.
 */
package com.draronia.common.task;

/**
 * The task listener. 任务监听器
 * 
 */
public interface TaskListener<T> {

    void onTaskStart(TaskListener<T> listener);

    void onTaskComplete(TaskListener<T> listener, T result, Exception e);
}
