/*
 * Stand-in for the Baidu map SDK's Polyline (com.baidu.mapapi), a map renderer that no package
 * registry serves: a path through points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    List<LatLng> mPoints;

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
