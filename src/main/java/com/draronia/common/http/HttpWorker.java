/*
 * Performs a blocking GET over HttpURLConnection. The params are encoded into the URL query, the
 * shared signed headers are added, and the response body goes to the given parser through an XML
 * pull parser.
 */
package com.draronia.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.draronia.ablib.error.AbException;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.types.AbType;
import com.draronia.common.http.vollery.HeaderSetHelper;
import com.draronia.common.parsers.AbstractParser;
import com.draronia.common.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * xml 接口的请求：参数拼成 UTF-8 的 query string，返回的 xml 交给 parser 解析。
 * 网络错误抛 IOException，接口错误由 parser 抛 AbException。
 */
public class HttpWorker {

    private static final String TAG = "HttpWorker";

    private static final String CHARSET = "UTF-8";

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Only one value exists, and request never reads its type argument.
     */
    public enum RequestType {
        REQUEST_TYPE_GET
    }

    public AbType request(RequestType type, String url, AbstractParser<? extends AbType> parser,
            AbNameValuePair... params) throws AbException, IOException {
        String query = Utils.format(Arrays.asList(params), CHARSET);
        String fullUrl = TextUtils.isEmpty(query) ? url : url + "?" + query;
        // Logs the full URL, including the query values.
        Log.d(TAG, fullUrl);

        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            // 只有 GET
            conn.setRequestMethod("GET");
            // Each timeout is 15 s: one for connecting and one for each blocking read.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            HashMap<String, String> header = new HashMap<String, String>();
            // The header is signed over the path of url, taken before the query is appended.
            HeaderSetHelper.getInstance().setHeader(header, Utils.getUrlPath(url));
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // For HTTP error statuses getInputStream throws, so the caller gets an IOException and
            // the parser is never run.
            InputStream is = conn.getInputStream();
            try {
                return parser.parse(AbstractParser.createXmlPullParser(is));
            } finally {
                // The stream is closed here, and the connection is disconnected in the outer
                // finally; both run even when parsing throws.
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
