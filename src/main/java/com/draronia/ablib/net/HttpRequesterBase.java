/*
 * Base for a single Volley HTTP request whose response is parsed into a result class and reported
 * to a TaskListener. execute builds the request in a fixed order: the URL from getHost plus
 * getPath, then parameters and headers filled by subclass hooks into fresh collections, then a GET
 * or POST request chosen by isGetMethod. Success and failure both arrive through onTaskComplete,
 * and a result that reports failure is passed along with an AbException built from its state and
 * message. Each execute tags the request with its start time so that cancel can target it by that
 * tag.
 */
package com.draronia.ablib.net;

import android.content.Context;

import com.draronia.ablib.error.AbException;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 若发的包是post格式则需要复写 isGetMethod返回false;
 * 参数放入addParam函数中。
 */
public abstract class HttpRequesterBase<T extends HttpResult> {

    private HashMap<String, String> mHeader;
    private List<AbNameValuePair> mParams;

    private String mUrl;

    protected TaskListener<T> mTaskListener;
    /**
     * Timestamp tag of the latest request sent by execute; a second execute overwrites it, so
     * cancel then targets only the newer request.
     */
    private long mRequestTag;
    private final Class<T> mResultClassType;

    public HttpRequesterBase(TaskListener<T> aTaskListener,
                             Class<T> aResultClassType) {
        mTaskListener = aTaskListener;
        mResultClassType = aResultClassType;
    }

    protected abstract void setHeader(HashMap<String, String> aHeader);

    protected abstract String getHost();

    protected abstract String getPath();

    /**
     * 添加请求参数
     *
     * @param aParams
     */
    protected abstract void addParam(List<AbNameValuePair> aParams);

    private Response.Listener<T> mResponseListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T aResultData) {

            if (mTaskListener != null) {
                AbException ex = null;
                // 有错误则生成exception
                if (!aResultData.isSuccess()) {
                    ex = new AbException(aResultData.getState(), aResultData.getMessage());
                }
                mTaskListener.onTaskComplete(mTaskListener, aResultData, ex);
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError aError) {
            System.out.println(aError.toString());
            if (mTaskListener != null) {
                // Transport errors carry no result, so listeners get null data and a plain
                // Exception holding the Volley error text.
                mTaskListener.onTaskComplete(mTaskListener, null,
                        new Exception(aError.toString()));

            }
        }
    };

    protected void initHeader() {
        mHeader = new HashMap<String, String>();
        setHeader(mHeader);
    }

    public void execute(Context aContext) {
        // URL, params and headers are rebuilt on every call, so the subclass hooks run again and
        // can supply fresh values for each request.
        initUrl();
        initParams();
        initHeader();
        Request<T> req = getVolleyRequest();
        mRequestTag = System.currentTimeMillis();
        req.setTag(mRequestTag);
        // 不缓存了
        req.setShouldCache(false);
        // 加入队列
        VolleyCreator.getInstance(aContext).addToRequestQueue(req);
        if (mTaskListener != null) {
            mTaskListener.onTaskStart(mTaskListener);
        }
    }

    public void cancel(Context aContext) {
        VolleyCreator.getInstance(aContext).cancel(mRequestTag);
    }

    public TaskListener<T> getTaskListener() {
        return mTaskListener;
    }

    public void setTaskListener(TaskListener<T> aTaskListener) {
        mTaskListener = aTaskListener;
    }

    private Request<T> getVolleyRequest() {
        Request<T> aVolleyRequest;
        if (isGetMethod()) {
            aVolleyRequest = new VolleyRequestGet<T>(mUrl, mParams, mResultClassType,
                    mHeader, mResponseListener, mErrorListener);
        } else {
            aVolleyRequest = new VolleyRequestPost<T>(mUrl, mParams,
                    mResultClassType, mHeader, mResponseListener, mErrorListener);
        }
        return aVolleyRequest;
    }

    /**
     * Defaults to GET; a subclass returns false to send the same params through VolleyRequestPost
     * instead.
     */
    protected boolean isGetMethod() {
        return true;
    }

    private void initUrl() {
        mUrl = getHost() + getPath();
    }

    private void initParams() {
        mParams = new ArrayList<AbNameValuePair>();
        addParam(mParams);
    }

    private List<AbNameValuePair> stripNulls(List<AbNameValuePair> nameValuePairs) {
        List<AbNameValuePair> nullFreeValuePairs = null;
        if (nameValuePairs != null) {
            nullFreeValuePairs = new ArrayList<AbNameValuePair>();
            for (AbNameValuePair aAbNameValuePair : nameValuePairs) {
                if (aAbNameValuePair.getValue() != null) {
                    nullFreeValuePairs.add(aAbNameValuePair);
                }
            }
        }
        return nullFreeValuePairs;
    }
}
