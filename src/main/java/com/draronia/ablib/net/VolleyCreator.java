/*
 * Lazily creates one process-wide Volley request queue and lets callers add requests to it and
 * cancel them by a numeric tag.
 */
package com.draronia.ablib.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列
 */
public class VolleyCreator {

    private static VolleyCreator sInstance;

    private final RequestQueue mRequestQueue;

    /**
     * Keeps only the application context, so the passed-in Activity is not held for the life of
     * the process.
     */
    private VolleyCreator(Context aContext) {
        mRequestQueue = Volley.newRequestQueue(aContext.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls build only one queue; later calls ignore their
     * context argument.
     */
    public static synchronized VolleyCreator getInstance(Context aContext) {
        if (sInstance == null) {
            sInstance = new VolleyCreator(aContext);
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Request<T> aRequest) {
        mRequestQueue.add(aRequest);
    }

    /**
     * tag 是装箱的 Long，cancelAll(Object) 按引用比较，所以这里按值比较
     */
    public void cancel(final long aTag) {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> aRequest) {
                // A null or non-Long tag never matches.
                return Long.valueOf(aTag).equals(aRequest.getTag());
            }
        });
    }
}
