/*
 * A coordinate stored as two ints in millionths of a degree, so it parcels as exactly two ints.
 * Values arrive either already scaled or as degrees, which the double constructor multiplies by
 * one million. The getters return the stored ints, or divide them back to degrees.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.AbType;

public class GeoPoint implements AbType,Parcelable{

	int mLat;
	int mLng;

	public GeoPoint(int lat, int lng) {
		this.mLat = lat;
		this.mLng = lng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mLat);
		dest.writeInt(mLng);
	}

	public static final Parcelable.Creator<GeoPoint> CREATOR = new Parcelable.Creator<GeoPoint>() {
		@Override
		public GeoPoint createFromParcel(Parcel source) {
			GeoPoint geoPoint = new GeoPoint(source);
			return geoPoint;
		}

		@Override
		public GeoPoint[] newArray(int size) {
			return new GeoPoint[size];
		}
	};

	private GeoPoint(Parcel in) {
		mLat = in.readInt();
		mLng = in.readInt();
	}

	public GeoPoint(double latitude, double longitude) {
		// The cast truncates toward zero, so 39.9123456 becomes 39912345; degree values beyond
		// about ±2147 do not fit in an int.
		this.mLat = (int) (latitude * 1E6);
		this.mLng = (int) (longitude * 1E6);
	}

	public int getLongitudeE6() {
		return mLng;
	}

	public int getLatitudeE6() {
		return mLat;
	}

	public double getLatitude() {
		return mLat / 1E6;
	}

	public double getLongitude() {
		return mLng / 1E6;
	}

	/**
	 * Both values must be strictly positive; zero, a negative latitude or a negative longitude
	 * makes the point invalid.
	 */
	public boolean isValid() {
		return mLat > 0 && mLng > 0;
	}
}
