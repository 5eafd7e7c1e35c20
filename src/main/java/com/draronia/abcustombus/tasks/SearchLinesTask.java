/*
 * Searches trips between an origin and a destination one page at a time, returning a BusLineList
 * through the paged requester base. SearchLineParams holds the page index plus, for each end, a
 * name, city, region and lngLat, along with a type, a data type and an "s" value. addParam copies
 * all of these onto the request. setHeader hands the "search" path to the shared header helper.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

public class SearchLinesTask extends PageRequesterBase<BusLineList, SearchLinesTask.SearchLineParams> {
    /**
     * Same object that was given to the base constructor, so addParam reads the page index as it
     * stands at request time.
     */
    private final SearchLineParams mParam;

    public SearchLinesTask(TaskListener<BusLineList> taskListener, Class<BusLineList> resultClassType, SearchLineParams param) {
        super(taskListener, resultClassType, param);
        mParam = param;
    }

    @Override
    public SearchLineParams getParam() {
        return super.getParam();
    }

    @Override
    protected void addParam(List list) {
        // Every pair is added even when its value is null. Some keys differ from the field names:
        // toName goes out as "to", mType as "type", and mNextDataType as "datatype".
        list.add(new AbNameValuePair("start", String.valueOf(mParam.getIndex())));
        list.add(new AbNameValuePair("from", mParam.from));
        list.add(new AbNameValuePair("from_city", mParam.fromCity));
        list.add(new AbNameValuePair("from_region", mParam.fromRegion));
        list.add(new AbNameValuePair("from_lnglat", mParam.fromLngLat));
        list.add(new AbNameValuePair("to", mParam.toName));
        list.add(new AbNameValuePair("to_city", mParam.toCity));
        list.add(new AbNameValuePair("to_region", mParam.toRegion));
        list.add(new AbNameValuePair("to_lnglat", mParam.toLngLat));
        list.add(new AbNameValuePair("type", mParam.mType));
        list.add(new AbNameValuePair("datatype", mParam.mNextDataType));
        list.add(new AbNameValuePair("s", mParam.s));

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
        return Utils.getPath("bashi/trip", "v1.0.4", "search");
    }

    public static class SearchLineParams extends PageDownloadParm {
        public String mType;
        /**
         * Defaults to "1", the same datatype RecommendLinesTask sends, unless the caller overrides
         * it.
         */
        public String mNextDataType = "1";
        public String from;
        public String fromRegion;
        public String fromLngLat;
        public String fromCity;

        public String toLngLat;
        public String toRegion;
        public String toName;
        public String s;
        public String toCity;

    }
}
