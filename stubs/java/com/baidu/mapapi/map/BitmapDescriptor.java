/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi), a map renderer that no
 * package registry serves. It keeps the resource id of the icon instead of a bitmap.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** Stand-in only: the drawable this icon was made from. */
    public int getResourceId() {
        return mResourceId;
    }
}
