/*
 * Pages through the user's card list from the custom-bus server. The paging base class asks this
 * task for its host, path, headers and query pairs. The query carries the start index from the
 * shared params and a type value. Headers are built by HeaderSetHelper from the same path that
 * getPath returns, so header and endpoint stay matched.
 */
package com.draronia.abcustombus.card.task;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.CardList;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

public class CardListTask extends PageRequesterBase<CardList, CardListTask.CardParams> {

    public static class CardParams extends PageDownloadParm {
        /**
         * Returns a fixed 0, so every request sends type=0 unless a subclass of the params
         * overrides this.
         */
        public int getType() {
            return 0;
        }
    }
    
    /**
     * Kept alongside the base class copy so addParam can read the current page index without a
     * cast.
     */
    private final CardParams mParam;
    
    public CardListTask(TaskListener taskListener,
            Class<CardList> resultClassType, CardParams param) {
        super(taskListener, resultClassType, param);
        mParam = param;
    }
    
    @Override
    public CardParams getParam() {
        return super.getParam();
    }

    @Override
    protected void addParam(List list) {
        // The index is read at request time, so whatever page the downloader has moved the params
        // to is what gets sent.
        list.add(new AbNameValuePair("start", String.valueOf(mParam.getIndex())));
        list.add(new AbNameValuePair("type", String.valueOf(mParam.getType())));
    }

    @Override
    protected String getHost() {
        return HostHelper.getHost();
    }

    @Override
    protected void setHeader(HashMap<String, String> header) {
        HeaderSetHelper headerSetHelper = HeaderSetHelper.getInstance();
        headerSetHelper.setHeader(header, getPath());
    }

    @Override
    protected String getPath() {
        return Utils.getPath("user/timecard", "v1.0.3", "list");
    }
}
