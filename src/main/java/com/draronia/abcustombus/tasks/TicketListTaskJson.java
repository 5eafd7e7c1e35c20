/*
 * Pages through tickets, returning a TicketList per page through the paged requester base. Each
 * request carries the page index from the params and a status filter. setHeader passes the
 * "user/ticket" "list" path to the shared header helper, as the other paged tasks do.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

public class TicketListTaskJson extends
        PageRequesterBase<TicketList, TicketListTaskJson.TicketListTaskParam> {
    /**
     * Holds the same object that was given to the base constructor, so addParam sees the current
     * page index. It is package-private, unlike the fields of the other tasks.
     */
    TicketListTaskParam mParam;

    public TicketListTaskJson(TaskListener<TicketList> taskListener,
                              Class<TicketList> resultClassType, TicketListTaskParam param) {
        super(taskListener, resultClassType, param);
        mParam = param;
    }


    @Override
    protected void addParam(List list) {
        list.add(new AbNameValuePair("start", String
                .valueOf(mParam.getIndex())));
        list.add(new AbNameValuePair("status", String
                .valueOf(mParam.mStatus)));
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
        return Utils.getPath("user/ticket", "v1.0.4", "list");
    }

    public static class TicketListTaskParam extends PageDownloadParm {
        /**
         * With no status set by the caller, "0" is sent.
         */
        public int mStatus = 0;
    }

}
