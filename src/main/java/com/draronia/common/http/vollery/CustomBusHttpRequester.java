/*
 * JSON requester base for the custom bus API, whose results carry HttpResult status. It sends
 * requests to the host from HostHelper and signs each one with HeaderSetHelper.
 */
package com.draronia.common.http.vollery;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.ablib.net.HttpRequesterBase;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.task.TaskListener;

import java.util.HashMap;

/**
 * 定制公交 json 接口的请求基类，子类只需实现 addParam 和 getPath。
 */
public abstract class CustomBusHttpRequester<T extends HttpResult> extends HttpRequesterBase<T> {

    public CustomBusHttpRequester(TaskListener<T> aTaskListener, Class<T> aResultClassType) {
        super(aTaskListener, aResultClassType);
    }

    @Override
    protected void setHeader(HashMap<String, String> aHeader) {
        // Signs the same path that the subclass returns from getPath().
        HeaderSetHelper.getInstance().setHeader(aHeader, getPath());
    }

    @Override
    protected String getHost() {
        return HostHelper.getHost();
    }
}
