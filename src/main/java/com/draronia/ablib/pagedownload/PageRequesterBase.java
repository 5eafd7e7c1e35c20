/*
 * An HTTP requester for one page of a list. It keeps its parameter object for its whole lifetime,
 * so changes made through getParam() are seen by the next execute.
 */
package com.draronia.ablib.pagedownload;

import com.draronia.ablib.net.HttpRequesterBase;
import com.draronia.common.task.TaskListener;

/**
 * 分页请求，PageDownloader 翻页时改 param 里的 index 后再次 execute。
 */
public abstract class PageRequesterBase<T extends PageList, V extends PageDownloadParm> extends HttpRequesterBase<T> {

    private final V mParam;

    public PageRequesterBase(TaskListener<T> aTaskListener, Class<T> aResultClassType, V aParam) {
        super(aTaskListener, aResultClassType);
        mParam = aParam;
    }

    public V getParam() {
        return mParam;
    }
}
