/*
 * Pages through the server's discount list for one set of request parameters, and counts the items
 * received so far so that each next request starts at that offset. Each load builds a new task
 * that queries HttpRequester with the shared params object, whose index field is rewritten before
 * every request. The task's post-execute step updates the paging counters. isDownToRefresh tells
 * the caller whether the result should replace its list or extend it.
 */
package com.draronia.abcustombus.mine.mydiscounts;

import com.draronia.abcustombus.types.DiscountList;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class DiscountLoader {

    public static class DiscountLoaderParams {
        public String mBusIds;
        public float price = 0;
        public boolean isUserChooseDiscount = false;

        public int pn;
        public int index;
        public String type;
    }

    /**
     * Shared with the caller and rewritten here: index is set to 0 or to the loaded count before
     * each request.
     */
    private DiscountLoaderParams mParams;

    private boolean mIsMoreTickets = true;

    private int mLoadedDiscountCount = 0;

    private DiscountLoaderTask mDiscountsLoaderTask;

    private final TaskListener<DiscountList> mDiscountListener;
    public boolean isDownToRefresh;

    public DiscountLoader(TaskListener<DiscountList> listener, DiscountLoaderParams param) {
        mDiscountListener = listener;
        mParams = param;
    }

    public void queryFirstPageDiscount() {
        isDownToRefresh = true;

        mLoadedDiscountCount = 0;
        mParams.index = 0;
        execute();
    }

    public void queryNextPageDiscount() {
        if (isHasMore()) {
            isDownToRefresh = false;
            // The next page starts right after the items already received.
            mParams.index = mLoadedDiscountCount;
            execute();
        }
    }

    public void execute() {
        mDiscountsLoaderTask = new DiscountLoaderTask(mDiscountListener);
        mDiscountsLoaderTask.execute();
    }

    public boolean isHasMore() {
        return mIsMoreTickets;
    }

    private class DiscountLoaderTask extends AbstractTask<DiscountList> {

        public DiscountLoaderTask(TaskListener<DiscountList> listener) {
            super(listener);
        }

        @Override
        protected DiscountList doExecute() throws Exception {
            HttpRequester httpRequester = HttpRequester.getInstance();
            return httpRequester.queryDiscountList(mParams);
        }

        @Override
        protected void onPostExecute(DiscountList result, Exception ex) {
            updateMoreTicketsState(result);
        }
    }

    /**
     * Only a non-empty page moves the counters, and a null or empty result leaves both unchanged.
     * Example: total 25 in pages of 10 gives loaded counts of 10, 20 and then 25; since 25 ≥ 25
     * the flag turns false and queryNextPageDiscount stops issuing requests.
     */
    private void updateMoreTicketsState(DiscountList result) {
        boolean isGetDataSuccess = (result != null)
                && (result.mDiscounts.size() > 0);
        if (isGetDataSuccess) {
            mLoadedDiscountCount += result.mDiscounts.size();
            mIsMoreTickets = !(mLoadedDiscountCount >= result.mTotal);
        }
    }
}
