/*
 * The POST form of VolleyRequestGet: the URL is used unchanged and the parameters are form-encoded
 * into the request body, while parsing and delivery come from the parent.
 */
package com.draronia.ablib.net;

import com.android.volley.Response;
import com.draronia.common.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * POST 请求，参数以表单(application/x-www-form-urlencoded, UTF-8)放在 body 中。
 */
public class VolleyRequestPost<T> extends VolleyRequestGet<T> {

    private final List<AbNameValuePair> mParams;

    public VolleyRequestPost(String aUrl, List<AbNameValuePair> aParams, Class<T> aResultClassType,
                             Map<String, String> aHeader, Response.Listener<T> aListener,
                             Response.ErrorListener aErrorListener) {
        // Method.POST goes through the protected constructor, which does not append a query.
        super(Method.POST, aUrl, aResultClassType, aHeader, aListener, aErrorListener);
        mParams = aParams;
    }

    @Override
    public byte[] getBody() {
        try {
            return Utils.format(mParams, CHARSET).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // With a null body Volley sends the POST with no content.
            return null;
        }
    }
}
