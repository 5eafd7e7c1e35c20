/*
 * Reports whether the device has a usable network connection.
 */
package com.draronia.ablib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备状态。
 */
public class Device {

    /**
     * 当前是否有可用的网络连接。
     */
    public static boolean isNetWorkValid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as no connection.
        return info != null && info.isConnected();
    }
}
