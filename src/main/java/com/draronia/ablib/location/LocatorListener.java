/*
 * Callbacks for a location lookup: a failure, a received fix with its locator, or a resolved
 * address.
 */
package com.draronia.ablib.location;

import android.location.Location;

/**
 * 定位结果回调。
 */
public interface LocatorListener {

    /**
     * 没有得到有效的位置。
     */
    void onError();

    void onReceiveLocation(Location location, Locator locator);

    void onReceiveAddress(Location location, Address address);
}
