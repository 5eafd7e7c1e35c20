/*
 * Requests pages of count cards that can be bought, optionally narrowed to one trip. It follows
 * the same request shape as the user card list, with a different path prefix. Instead of a type
 * value, it adds a trip id only when one is set. Host, headers and path are resolved the same way,
 * and the header helper is given the request path.
 */
package com.draronia.abcustombus.card.task;

import android.text.TextUtils;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.BuyCardList;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 加载计次卡可以购买的列表
 */
public class LoadCountCardBuyableListTask extends PageRequesterBase<BuyCardList, LoadCountCardBuyableListTask.BuyAllCardParam> {

    public static class BuyAllCardParam extends PageDownloadParm {
        /**
         * Optional filter; callers set it before the task runs, and a null or empty value means
         * all buyable cards.
         */
        public String tripId;
    };
    
    /**
     * Public and mutable, so outside code can change tripId between page requests; the next
     * addParam call picks up the change.
     */
    public BuyAllCardParam mParam;

    public LoadCountCardBuyableListTask(TaskListener<BuyCardList> taskListener,
                                        Class<BuyCardList> resultClassType,
                                        BuyAllCardParam param) {
        super(taskListener, resultClassType, param);
        mParam = param;
    }

    @Override
    protected void addParam(List list) {
        list.add(new AbNameValuePair("start", String.valueOf(mParam.getIndex())));
        // TextUtils.isEmpty treats null and "" alike, so an unset trip id sends only start.
        if (!TextUtils.isEmpty(mParam.tripId)) {
            list.add(new AbNameValuePair("tripid", mParam.tripId));
        }
    }

    @Override
    protected void setHeader(HashMap<String, String> header) {
        HeaderSetHelper headerSetHelper = HeaderSetHelper.getInstance();
        headerSetHelper.setHeader(header, getPath());
    }

    @Override
    protected String getPath() {
        return Utils.getPath("bashi/timecard", "v1.0.3", "list");
    }

    @Override
    protected String getHost() {
        return HostHelper.getHost();
    }
}
