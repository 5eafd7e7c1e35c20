/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location.BDLocation), which no
 * registry serves. Only the members the app reads. A fix without a position carries the SDK's
 * "no position" values: locType 62 and both coordinates Double.MIN_VALUE.
 */
package com.baidu.location;

public class BDLocation {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NO_POSITION = 62;

    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;
    private int mLocType = TYPE_NO_POSITION;
    private float mDirection = -1;

    BDLocation() {
    }

    BDLocation(double latitude, double longitude, float direction) {
        mLatitude = latitude;
        mLongitude = longitude;
        mDirection = direction;
        mLocType = TYPE_GPS;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public float getDirection() {
        return mDirection;
    }

    /**
     * The stand-in has no address lookup, so city and address are null.
     */
    public String getCity() {
        return null;
    }

    public String getAddrStr() {
        return null;
    }
}
