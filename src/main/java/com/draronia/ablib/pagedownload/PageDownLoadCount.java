/*
 * Counts loaded items against the server total to decide whether more pages remain.
 */
package com.draronia.ablib.pagedownload;

import android.util.Log;

public class PageDownLoadCount{
    public int mTotal = 0;
    public int mLoadedCount = 0;

    public boolean hasMore() {
    	Log.d("PageDownLoadCount", mLoadedCount+"  "+mTotal);
        // With 0 loaded it reports more; with 20 loaded of 20 it reports none.
        return mLoadedCount == 0 || mLoadedCount < mTotal;
    }

    public void clear() {
        mTotal = 0;
        mLoadedCount = 0;
    }
}
