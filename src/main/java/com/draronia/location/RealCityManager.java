/*
 * Process-wide holder of the most recently located city, fix and detail address, filled in by
 * BaiduLocator whenever a fix has a city. The single instance is created eagerly, and the city and
 * detail start as empty strings rather than null.
 */
package com.draronia.location;

import android.location.Location;

public class RealCityManager {
    private static RealCityManager manager = new RealCityManager();

    private Location mLocation;
    private String mCity;
    private String mDetailAddress;

    private RealCityManager() {
        mCity = "";
        mDetailAddress = "";
    }

    public static RealCityManager getInstance() {
        return manager;
    }

    public void saveAddress(Location location, String city) {
        mLocation = location;
        mCity = city;
    }

    public String getCity() {
        return mCity;
    }

    public String getDetailAddress() {
        return mDetailAddress;
    }

    public void setDetail(String detailAddr) {
        mDetailAddress = detailAddr;
    }
}
