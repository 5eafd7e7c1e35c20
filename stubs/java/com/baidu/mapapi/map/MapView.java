/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no package registry
 * serves. Only the members the app calls. It draws no map: its BaiduMap keeps what the app puts
 * on the map (markers, paths, the last map status) so that a screen's job can be followed.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** No controls are drawn. */
    public void showZoomControls(boolean show) {
    }

    public void onDestroy() {
    }
}
