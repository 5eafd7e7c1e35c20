/*
 * Holds the paging offset: zero for the first page, otherwise the number of items already loaded.
 */
package com.draronia.ablib.pagedownload;

public abstract class PageDownloadParm {
    public int mIndex = 0;

    public void firstPageParam() {
        mIndex = 0;
    }

    // 下一页参数
    public void nextPageParam(PageDownLoadCount downloadCount) {
        mIndex = downloadCount.mLoadedCount;
    }

    public int getIndex() {
        return mIndex;
    }
}
