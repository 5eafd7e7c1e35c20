/*
 * Plain data for one map marker, read by MapHelper when it places the marker and fits the view to
 * points.
 */
package com.draronia.ablib.map.common;

import android.os.Bundle;

import com.draronia.abcustombus.types.GeoPoint;

/**
 * 地图上的一个点：位置（已转成百度坐标）、图标和图标的锚点，mBundle 放调用者要带的数据。
 */
public class OverlayData {

	public GeoPoint mPosConverted;

	public int mIconResId;

	/**
	 * 图标锚点，按图标宽高的比例，0.5f 为中心
	 */
	public float mIconOffsetX;
	public float mIconOffsetY;

	/**
	 * 弹出窗口离图标的距离
	 */
	public int mPopWindowOffset;

	/**
	 * Created per instance, so it is never null.
	 */
	public Bundle mBundle = new Bundle();
}
