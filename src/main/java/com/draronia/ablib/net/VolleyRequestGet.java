/*
 * A Volley request that sends its parameters in the URL query, sends the given headers, decodes
 * the UTF-8 JSON body with one shared Gson into the given class, and hands the result to the
 * listener. The public constructor builds the GET URL. The protected one takes the URL as is, so a
 * subclass can choose the method and carry parameters elsewhere.
 */
package com.draronia.ablib.net;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draronia.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * GET 请求，参数放在 url 的 query 中；返回的 json(UTF-8) 用 Gson 转成 T。
 */
public class VolleyRequestGet<T> extends Request<T> {

    protected static final String CHARSET = "UTF-8";

    private static final Gson GSON = new Gson();

    private final Class<T> mResultClassType;
    private final Map<String, String> mHeader;
    private final Response.Listener<T> mListener;

    public VolleyRequestGet(String aUrl, List<AbNameValuePair> aParams, Class<T> aResultClassType,
                            Map<String, String> aHeader, Response.Listener<T> aListener,
                            Response.ErrorListener aErrorListener) {
        this(Method.GET, appendQuery(aUrl, aParams), aResultClassType, aHeader, aListener,
                aErrorListener);
    }

    protected VolleyRequestGet(int aMethod, String aUrl, Class<T> aResultClassType,
                               Map<String, String> aHeader, Response.Listener<T> aListener,
                               Response.ErrorListener aErrorListener) {
        super(aMethod, aUrl, aErrorListener);
        mResultClassType = aResultClassType;
        mHeader = aHeader;
        mListener = aListener;
    }

    /**
     * With no parameters the URL is returned without a trailing "?".
     */
    private static String appendQuery(String aUrl, List<AbNameValuePair> aParams) {
        String query = Utils.format(aParams, CHARSET);
        return TextUtils.isEmpty(query) ? aUrl : aUrl + "?" + query;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeader;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse aResponse) {
        try {
            // Runs on a Volley worker thread; the cache entry from the response headers goes along
            // with the parsed object.
            String json = new String(aResponse.data, CHARSET);
            return Response.success(GSON.fromJson(json, mResultClassType),
                    HttpHeaderParser.parseCacheHeaders(aResponse));
        } catch (UnsupportedEncodingException e) {
            // Both failures become a ParseError, which Volley passes to the error listener instead
            // of the success listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T aResult) {
        // Volley calls this on its delivery thread, the main thread by default.
        mListener.onResponse(aResult);
    }
}
