/*
 * Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi), a map renderer that no package
 * registry serves: an icon at a position.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng mPosition;
    BitmapDescriptor mIcon;

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
