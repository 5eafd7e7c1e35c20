/*
 * Stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi), a map renderer that no package
 * registry serves: a position in degrees.
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
