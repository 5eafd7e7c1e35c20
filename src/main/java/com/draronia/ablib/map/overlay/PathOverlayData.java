/*
 * Holds the caller's own point list, not a copy, so later edits to that list show through.
 */
package com.draronia.ablib.map.overlay;

import com.draronia.abcustombus.types.GeoPoint;

import java.util.List;

/**
 * 地图上的一条路线，点已转成百度坐标，按顺序连线。
 */
public class PathOverlayData {

	public List<GeoPoint> mPoints;

	public PathOverlayData(List<GeoPoint> points) {
		mPoints = points;
	}
}
