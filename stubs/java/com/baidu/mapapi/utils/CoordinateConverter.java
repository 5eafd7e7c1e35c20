/*
 * Stand-in for the Baidu map SDK's CoordinateConverter (com.baidu.mapapi), which no package
 * registry serves. Only the conversion the app asks for: GCJ-02 (COMMON) to Baidu's BD-09, with
 * the commonly published formula.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private LatLng mSource;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng source) {
        mSource = source;
        return this;
    }

    public LatLng convert() {
        double x = mSource.longitude;
        double y = mSource.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
