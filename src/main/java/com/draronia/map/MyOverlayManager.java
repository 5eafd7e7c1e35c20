/*
 * Supplies the overlay options that the base OverlayManager draws on the map, collected through
 * setData; onMarkerClick returns false, so marker clicks are left unhandled here.
 */
package com.draronia.map;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

public class MyOverlayManager extends OverlayManager {

	private MapView mMapView;
	private List<OverlayOptions> mList = new ArrayList<OverlayOptions>();

	public MyOverlayManager(MapView mapView) {
		super(mapView.getMap());
		this.mMapView = mapView;
	}

	@Override
	public boolean onMarkerClick(Marker maker) {
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return mList;
	}

	/**
	 * Appends to the existing list, so repeated calls accumulate options instead of replacing
	 * them.
	 */
	public void setData(List<OverlayOptions> overlayOptions) {
		mList.addAll(overlayOptions);
	}

}
