/*
 * Stand-in for OverlayManager of the Baidu map SDK's overlay utilities
 * (com.baidu.mapapi.overlayutil), which no package registry serves. Only what its one subclass
 * (map.MyOverlayManager, which nothing uses) needs: the map it works on, the options it gives and
 * its marker-click callback.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager {

    protected BaiduMap mBaiduMap;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onMarkerClick(Marker marker);
}
