/*
 * Page downloader for the bus-line search that builds each next-page request from what
 * BusLineAdapter already holds. queryFirstPage resets the parameters and results and asks for data
 * type "2". queryNextPage copies the adapter's mNextDataType and uses the count of rows of that
 * type as the start index. hasMore stops paging only once the last page received reports "0".
 */
package com.draronia.abcustombus.buyingticket;

import android.content.Context;

import com.draronia.abcustombus.tasks.SearchLinesTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.ablib.pagedownload.PageRequesterBase;

import java.util.List;

public class BusLinesPageDownloader extends PageDownloader<BusLineList, SearchLinesTask.SearchLineParams> {

    private final BusLineAdapter mBusLineAdapter;

    public BusLinesPageDownloader(Context context,
            PageRequesterBase<BusLineList, SearchLinesTask.SearchLineParams> task,
            BusLineAdapter busLineAdapter) {
        super(context, task);
        mBusLineAdapter = busLineAdapter;
    }

    @Override
    public void queryFirstPage() {
        // Marks this load as a refresh from the top; queryNextPage sets it to false.
        isDownToRefresh = true;
        mListDownloadParam.firstPageParam();
        mDownloadResult.clear();

        // 首次查询使用默认数据类型
        mListDownloadParam.mNextDataType = "2";

        execute();
    }

    @Override
    public void queryNextPage() {
        if (hasMore()) {
            isDownToRefresh = false;

            nextPageParam();

            execute();
        }
    }

    /**
     * An empty adapter falls back to first-page values: index 0 with type "2".
     */
    private void nextPageParam() {
        if (mBusLineAdapter.getCount() <= 0) {
            mListDownloadParam.mIndex = 0;
            mListDownloadParam.mNextDataType = "2";
        } else {
            mListDownloadParam.mNextDataType = mBusLineAdapter.mNextDataType;
            mListDownloadParam.mIndex = getNextIndex();
        }
    }

    /**
     * Counts the rows whose mDataType equals the adapter's mNextDataType. For example, with five
     * rows of type "2" and three of type "1", and mNextDataType "1", the index is 3. If
     * mNextDataType is null, the count is 0.
     */
    private int getNextIndex() {
        int index = 0;
        List<BusLine> busLines = mBusLineAdapter.getList();
        for (BusLine busLine : busLines) {
            if (busLine.mDataType.equals(mBusLineAdapter.mNextDataType)) {
                index++;
            }
        }
        return index;
    }

    /**
     * True when there is no adapter or no page has been received yet, and also when the last
     * page's mNextDateType is null or anything other than "0".
     */
    @Override
    public boolean hasMore() {
        return mBusLineAdapter == null
                || mBusLineAdapter.getLastBusLineList() == null
                || !"0".equals(mBusLineAdapter.getLastBusLineList().mNextDateType);
    }
}
