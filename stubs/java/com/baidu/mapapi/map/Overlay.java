/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi), a map renderer that no package
 * registry serves: something the app has put on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;

    public void remove() {
        mMap.getOverlays().remove(this);
    }
}
