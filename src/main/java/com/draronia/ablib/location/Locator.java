/*
 * Location client contract: each request produces one fix, delivered to the listener it was given,
 * and getLastLocation returns the latest fix.
 */
package com.draronia.ablib.location;

import android.location.Location;

/**
 * 定位客户端。
 */
public interface Locator {

    String getName();

    /**
     * 请求一次定位，结果交给 listener（可为 null，只更新最后位置）。
     */
    void requestLocation(LocatorListener listener);

    /**
     * 请求一次带地址的定位。
     */
    void requestAddress(LocatorListener listener);

    void removeAllListeners();

    /**
     * 最后一次定位的位置，还没有时为 null。
     */
    Location getLastLocation();
}
