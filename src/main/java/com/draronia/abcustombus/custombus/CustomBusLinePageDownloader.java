/*
 * Pages custom bus lines with the generic downloader, using the adapter's last page result to
 * decide whether another page exists. If no result has been stored yet, the answer is no.
 */
package com.draronia.abcustombus.custombus;

import android.content.Context;

import com.draronia.abcustombus.tasks.CustomLinesTask;
import com.draronia.abcustombus.types.CustomBusLineList;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.ablib.pagedownload.PageRequesterBase;

public class CustomBusLinePageDownloader extends PageDownloader<CustomBusLineList, CustomLinesTask.CustomLinesParams> {

    private final CustomBusLineAdapter mBusLineAdapter;

    public CustomBusLinePageDownloader(Context context, PageRequesterBase<CustomBusLineList, CustomLinesTask.CustomLinesParams> task, CustomBusLineAdapter busLineAdapter) {
        super(context, task);
        mBusLineAdapter = busLineAdapter;
    }

    @Override
    public boolean hasMore() {
        CustomBusLineList customBusLineList = mBusLineAdapter.getLastBusLineList();
        // Only the exact string "1" means more, so "0", another value or a null hasMore stops
        // paging.
        return customBusLineList == null ? false : "1".equals(customBusLineList.hasMore);
    }
}
