/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi), a map renderer that no
 * package registry serves: a change of the map's view, here only "show these bounds".
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final LatLngBounds mBounds;

    MapStatusUpdate(LatLngBounds bounds) {
        mBounds = bounds;
    }

    /** Stand-in only: the bounds the map is to show. */
    public LatLngBounds getBounds() {
        return mBounds;
    }
}
