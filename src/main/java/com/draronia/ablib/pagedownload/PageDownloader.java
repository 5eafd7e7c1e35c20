/*
 * Drives paged loading on top of a PageRequesterBase by swapping the requester's listener for an
 * internal wrapper while keeping the caller's original listener. queryFirstPage resets the paging
 * parameter and the counters. queryNextPage moves the offset to the number of items loaded so far.
 * The wrapper adds each non-empty page's count, records the reported total, then forwards the
 * callback unchanged.
 */
package com.draronia.ablib.pagedownload;

import android.content.Context;
import android.util.Log;

import com.draronia.common.task.TaskListener;

public class PageDownloader<T extends PageList, V extends PageDownloadParm> {

    protected final PageRequesterBase<T, V> mTask;
    protected Context mContext;

    private TaskListener<T> mListenerOuter;

    protected PageDownLoadCount mDownloadResult = new PageDownLoadCount();

    protected V mListDownloadParam;

    public PageDownloader(Context aContext,
                          PageRequesterBase<T, V> task) {
        mTask = task;
        mListenerOuter = mTask.getTaskListener();
        // The outer listener is captured before it is replaced, so calling setTaskListener on the
        // requester after construction bypasses this counting.
        mTask.setTaskListener(mListenerWrapper);
        mListDownloadParam = task.getParam();
        mContext = aContext;
    }

    public void queryFirstPage() {
        // Tells callers whether the next result belongs to a refresh or to an appended page.
        isDownToRefresh = true;
        mListDownloadParam.firstPageParam();
        mDownloadResult.clear();
        execute();
    }

    public void queryNextPage() {
        // No request is made once loaded reaches the total, for example 40 loaded of 40.
        if (!hasMore()) {
            return;
        }
        isDownToRefresh = false;
        mListDownloadParam.nextPageParam(mDownloadResult);
        execute();
    }

    protected void execute() {
        mTask.execute(mContext);

    }

    public boolean hasMore() {
        return mDownloadResult.hasMore();
    }

    public boolean isDownToRefresh;

    private TaskListener<T> mListenerWrapper = new TaskListener<T>() {

        @Override
        public void onTaskStart(TaskListener<T> aTaskListener) {
            if (mListenerOuter != null) {
                mListenerOuter.onTaskStart(mListenerOuter);
            }
        }

        @Override
        public void onTaskComplete(TaskListener<T> aTaskListener, T aResult,
                                   Exception aException) {
            if (aResult != null && aResult.getCount() > 0) {

            	Log.d("PageDownloader", "result.getCount不为空");
                mDownloadResult.mLoadedCount += aResult.getCount();
                mDownloadResult.mTotal = aResult.getTotal();
            } else {
            	Log.d("PageDownloader", "result.getCount为空");
            }

            if (mListenerOuter != null) {
                mListenerOuter.onTaskComplete(mListenerOuter, aResult, aException);
            }
        }
    };
}
