/*
 * Fetches one page of custom bus lines as a CustomBusLineList through the paged requester base,
 * with either a nearby query or a plain list query. addParam turns the params' page index,
 * optional lngLat and type into request pairs. getPath picks the endpoint from whether lngLat is
 * empty. setHeader hands that same path to the shared header helper, so the headers always match
 * the chosen endpoint.
 */
package com.draronia.abcustombus.tasks;

import android.text.TextUtils;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.CustomBusLineList;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

public class CustomLinesTask extends PageRequesterBase<CustomBusLineList, CustomLinesTask.CustomLinesParams> {

    /**
     * Same object that was given to the base constructor, so addParam reads the page index as it
     * stands when the request is built.
     */
    private final CustomLinesParams mParam;

    public CustomLinesTask(TaskListener<CustomBusLineList> taskListener, Class<CustomBusLineList> resultClassType, CustomLinesParams param) {
        super(taskListener, resultClassType, param);
        mParam = param;
    }

    @Override
    public CustomLinesParams getParam() {
        return super.getParam();
    }


    @Override
    protected void addParam(List list) {
        list.add(new AbNameValuePair("start", String.valueOf(mParam.getIndex())));
        list.add(new AbNameValuePair("lnglat", mParam.lngLat));
        list.add(new AbNameValuePair("type", String.valueOf(mParam.type)));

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
        // A null or empty lngLat selects "list". Any non-empty value selects "nearby", and that
        // same string is also sent as "lnglat".
        if (isNearby()) {
            return Utils.getPath("bashi/plan", "v1.0.4", "nearby");
        } else {
            return Utils.getPath("bashi/plan", "v1.0.4", "list");
        }
    }

    private boolean isNearby() {
        return !TextUtils.isEmpty(mParam.lngLat);
    }

    public static class CustomLinesParams extends PageDownloadParm {

        public String lngLat;
        public int type;

    }
}
