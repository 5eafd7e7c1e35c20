package com.draronia.common.util;

import android.os.Handler;

/**
 * <p>
 * 这是一个定时器，通过 Handler 按固定间隔重复执行任务
 * 
 *        
 */
public class MyTimer {
    private Runnable mTask;
    /**
     * Interval in milliseconds between runs. setProid affects only runs scheduled afterwards.
     */
    private long mProid = 3000;
    Runnable mInnerTask = new Runnable() {
        @Override
        public void run() {
            // Each run posts the next one, so the loop lasts until pause or cancel stops it, also
            // from within the task.
            mTask.run();
            execTaskSchedule();
        }
    };
    private Handler mHandler;
    private boolean mRunning;

    /**
     * 使用指定的 Handler 调度任务
     *
     * @param handler
     */
    public MyTimer(Handler handler) {
        mHandler = handler;
    }

    /**
     * 添加任务
     *
     * @param task
     */
    public void addTask(Runnable task) {
        this.mTask = task;
    }

    /**
     * 开始执行定时任务,首先执行一次，然后按照时间间隔执行这个任务
     */
    public void start() {
        if (mTask != null && mHandler != null) {
            mRunning = true;
            // 首先执行任务
            mTask.run();
            execTaskSchedule();
        } else {
            throw new RuntimeException("运行时异常");
        }
    }

    /**
     * 异步循环
     */
    private void execTaskSchedule() {
        // 来计划一个异步循环
        if (mRunning) {
            mHandler.postDelayed(mInnerTask, mProid);
        }
    }

    /**
     * 设置定时的频率
     *
     * @param proid
     */
    public void setProid(long proid) {
        this.mProid = proid;
    }

    /**
     * 暂停
     */
    public void pause() {
        // 移除回调方法，说明暂停当前任务
        mRunning = false;
        mHandler.removeCallbacks(mInnerTask);
    }

    /**
     * 恢复
     */
    public void resume() {
        // Runs the task immediately, then restarts the interval.
        start();
    }

    /**
     * 取消
     */
    public void cancel() {
        pause();
        mTask = null;
        // After cancel, start throws because the handler is null.
        mHandler = null;
    }
}
