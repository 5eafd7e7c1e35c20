/*
 * Name/value pair type for request parameters that reuses Apache's BasicNameValuePair unchanged.
 */
package com.draronia.ablib.net;

import org.apache.http.message.BasicNameValuePair;

public class AbNameValuePair extends BasicNameValuePair {

    public AbNameValuePair(String name, String value) {
        super(name, value);
    }
}
