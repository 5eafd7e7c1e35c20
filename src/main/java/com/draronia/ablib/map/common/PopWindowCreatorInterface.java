/*
 * Builds the popup view for a tapped point and, as a Parcelable, can travel with the point's data.
 */
package com.draronia.ablib.map.common;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

/**
 * 点击地图上的点时弹出的窗口。可以写进 Parcel，和点的数据一起传。
 */
public interface PopWindowCreatorInterface extends Parcelable {

	View createPopWindow(Context ctx);
}
