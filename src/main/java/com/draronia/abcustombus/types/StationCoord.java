/*
 * One route-map station. Gson fills it from JSON through the @SerializedName keys, and it travels
 * between screens as a Parcelable. The parcel carries name, lnglat and type in one fixed order,
 * and the private constructor reads them back in that same order.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.AbType;
import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 线路地图上的一个站点：站名、坐标 "lng,lat"（国测局坐标）和站点类型。
 */
public class StationCoord implements AbType, Parcelable {

	@SerializedName("name")
	private String name;

	@SerializedName("lnglat")
	private String lnglat;

	/**
	 * 站点类型：0 始发站，1 上车站，2 下车站，3 终点站
	 */
	@SerializedName("type")
	private int type;

	public StationCoord() {
	}

	/**
	 * Reads in the order writeToParcel writes: name, lnglat, type.
	 */
	private StationCoord(Parcel in) {
		name = ParcelUtils.readStringFromParcel(in);
		lnglat = ParcelUtils.readStringFromParcel(in);
		// type is a plain int, so it is written with writeInt and read with readInt instead of the
		// ParcelUtils helpers used for the two strings.
		type = in.readInt();
	}

	public String getName() {
		return name;
	}

	public String getLnglat() {
		return lnglat;
	}

	/**
	 * 上车站：始发站和上车站（类型 0、1）
	 */
	public boolean isUpStation() {
		// Types 2 and 3, and any other value, return false.
		return type == 0 || type == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, name);
		ParcelUtils.writeStringToParcel(dest, lnglat);
		dest.writeInt(type);
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild a StationCoord from a Parcel.
	 */
	public static final Parcelable.Creator<StationCoord> CREATOR = new Parcelable.Creator<StationCoord>() {
		@Override
		public StationCoord createFromParcel(Parcel source) {
			return new StationCoord(source);
		}

		@Override
		public StationCoord[] newArray(int size) {
			return new StationCoord[size];
		}
	};
}
