/*
 * Wraps a Baidu MapView. It places markers for OverlayData points and remembers each marker so it
 * can be removed later, draws polylines for routes, and moves the camera to fit a set of points.
 * Markers are keyed by the OverlayData instance. Since OverlayData does not override equals,
 * removal needs the same object that was added.
 */
package com.draronia.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.draronia.abcustombus.types.GeoPoint;
import com.draronia.ablib.map.common.OverlayData;
import com.draronia.ablib.map.overlay.PathOverlayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在百度地图上画点和路线。传进来的坐标已经是百度坐标。
 */
public class MapHelper {

	private final MapView mMapView;
	private final BaiduMap mBaiduMap;

	/**
	 * 每个点在地图上的 Marker，removeOverlayData 按它删除
	 */
	private final Map<OverlayData, Overlay> mOverlays = new HashMap<OverlayData, Overlay>();

	public MapHelper(MapView mapView) {
		mMapView = mapView;
		mBaiduMap = mapView.getMap();
	}

	public void setZoomEnable(boolean enable) {
		mMapView.showZoomControls(enable);
	}

	public void setMyLocationEnabled(boolean enable) {
		mBaiduMap.setMyLocationEnabled(enable);
	}

	/**
	 * A point without a position (one that failed to parse) is not put on the map.
	 */
	public void addOverlay(OverlayData overlayData) {
		if (overlayData.mPosConverted == null) {
			return;
		}
		// The anchor fractions place the icon relative to the position; for example, 0.5 and 1.0
		// put the bottom center of the icon on the point.
		MarkerOptions options = new MarkerOptions()
				.position(toLatLng(overlayData.mPosConverted))
				.icon(BitmapDescriptorFactory.fromResource(overlayData.mIconResId))
				.anchor(overlayData.mIconOffsetX, overlayData.mIconOffsetY);
		mOverlays.put(overlayData, mBaiduMap.addOverlay(options));
	}

	public void addOverlays(List<OverlayData> overlayDatas) {
		for (OverlayData overlayData : overlayDatas) {
			addOverlay(overlayData);
		}
	}

	/**
	 * null, or a point that is not on the map, is ignored.
	 */
	public void removeOverlayData(OverlayData overlayData) {
		Overlay overlay = mOverlays.remove(overlayData);
		if (overlay != null) {
			overlay.remove();
		}
	}

	public void addPathOverlay(PathOverlayData pathOverlayData) {
		List<LatLng> points = new ArrayList<LatLng>();
		for (GeoPoint point : pathOverlayData.mPoints) {
			points.add(toLatLng(point));
		}
		// 百度地图的折线至少要两个点
		if (points.size() < 2) {
			return;
		}
		// The polyline is not recorded, so removeOverlayData cannot take it off the map.
		mBaiduMap.addOverlay(new PolylineOptions().points(points));
	}

	/**
	 * 缩放地图，让所有点都在视野里。没有点时不动。
	 */
	public void zoomToSpan(List<OverlayData> overlayDatas) {
		if (overlayDatas.isEmpty()) {
			return;
		}
		// The bounds grow to the smallest box that holds every point, and the camera zooms to fit
		// that box.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (OverlayData overlayData : overlayDatas) {
			builder.include(toLatLng(overlayData.mPosConverted));
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	public void onDestory() {
		// Releases the MapView through its onDestroy; the host calls this from its own destroy
		// step.
		mMapView.onDestroy();
	}

	private static LatLng toLatLng(GeoPoint point) {
		// LatLng takes latitude first, the reverse of the usual x,y order.
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
