/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi), a map renderer that no package
 * registry serves. It draws nothing; it keeps the overlays the app adds (until they are removed)
 * and the last map status the app sets.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatusUpdate mMapStatus;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    /** No location layer is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mMapStatus = update;
    }

    /** Stand-in only: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    /** Stand-in only: the last map status set (the span the map was zoomed to). */
    public MapStatusUpdate getMapStatusUpdate() {
        return mMapStatus;
    }
}
