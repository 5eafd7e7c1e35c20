/*
 * Describes one bus line or trip as returned by the server, including prices, endpoints, times,
 * stations and sign-in data, and carries it between Android components as a Parcelable. Gson fills
 * the fields through their @SerializedName keys. Several string fields hold flags or |-separated
 * lists, which the helper methods turn into booleans and lists. The private Parcel constructor
 * must read fields in exactly the order writeToParcel writes them: first the station count and the
 * stations, then the scalars.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BusLine extends HttpResult{
    /**
     * JSON "originalPrice" fills mPrice, while JSON "price" fills mDiscountPrice below.
     */
    @SerializedName("originalPrice")
    public String    mPrice;//原价
    /**
     * Starts at -1 until JSON or a parcel sets it.
     */
    public int mShiftState = -1;
    @SerializedName("linename")
	public String mLineName;
    @SerializedName("price")
    public String mDiscountPrice;
    /**
     * Private, so callers use getStartStation and setStartStation, and the parcel code uses these
     * accessors as well.
     */
    @SerializedName("start")
    private String startStation; // 起始站点
    @SerializedName("end")
	public String endStation; // 终点站点
    @SerializedName("startTime")
	public String mStartTime; // 开始时间
    @SerializedName("id")
	public String mId; // 线路ID
	public  String endTime;
	@SerializedName("signCount")
	public String mSignCount; // 签到数
	/**
	 * isSigned() treats only "1" as signed; any other value, including null, counts as not signed.
	 */
	@SerializedName("isSigned")
	public String  isSigned; // 是否已经签到 0-未签到；1-已签到
	
	@SerializedName("stationNames")
	public String mStationNames; //站点
	@SerializedName("distince")
	public String mNearbyDistince; //附近距离
	
	@SerializedName("tel400")
	public String mHotService; //热线 
	
	public List<Station> mStations = new ArrayList<Station>();
	/**
	 * Holds |-separated notes that getNotes splits into a list.
	 */
	public String mNotes = "";
	@SerializedName("testRun")
	public String mIsTestRun = "";
	@SerializedName("runtimes")
	public long mRunTimes = 0L;
	/**
	 * Defaults to "3", which isCollectLine treats as a collect line, so an object whose JSON lacks
	 * dataType reports true.
	 */
	@SerializedName("dataType")
	public String mDataType = "3";
	public String mRealityImages = ""; //以|分隔

    public boolean mIsHasCard;
    public int mCardCount;
    
    public enum MorningEvenings {
        MORNING, EVENINGS
    }

    public String getmPrice() {
        return mPrice;
    }
    
    public int getmShiftState(){
    	return mShiftState;
    }

	public String getmDiscountPrice() {
		return mDiscountPrice;
	}

	public String getStartStation() {
		// Logs on every call, and writeToParcel calls this too.
		Log.d("BusLine",startStation+"startStation");
		return startStation;
	}

	public String getEndStation() {
		return endStation;
	}
	

	public String getmStartTime() {
		return mStartTime;
	}
	public String getEndTime() {
		return endTime;
	}
	
	/**
	 * Android looks up this field to rebuild a BusLine from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<BusLine> CREATOR = new Parcelable.Creator<BusLine>() {
		@Override
		public BusLine createFromParcel(Parcel source) {
			BusLine bus = new BusLine(source);
			return bus;
		}

		@Override
		public BusLine[] newArray(int size) {
			return new BusLine[size];
		}
	};

	public BusLine() {
	}

	private BusLine(Parcel in) {
		// Reads the station count that writeToParcel writes first, then that many Station
		// parcelables using Station's class loader.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			Station station = in.readParcelable(Station.class.getClassLoader());
			mStations.add(station);
		}

		// The remaining reads follow writeToParcel's order field for field; adding or moving a
		// field on only one side shifts every later value.
		mShiftState = in.readInt();
		mPrice = ParcelUtils.readStringFromParcel(in);
		mDiscountPrice = ParcelUtils.readStringFromParcel(in);
		mId = ParcelUtils.readStringFromParcel(in);
		setStartStation(ParcelUtils.readStringFromParcel(in));
		endStation = ParcelUtils.readStringFromParcel(in);
		mStartTime = ParcelUtils.readStringFromParcel(in);
		endTime = ParcelUtils.readStringFromParcel(in);
		mNotes = ParcelUtils.readStringFromParcel(in);
		mIsTestRun = ParcelUtils.readStringFromParcel(in);
		mRunTimes = in.readLong();
		mIsHasCard = ParcelUtils.readBooleanFromParcel(in);
		mCardCount = in.readInt();
		setmLineName(ParcelUtils.readStringFromParcel(in));
		mSignCount = ParcelUtils.readStringFromParcel(in);
		isSigned = ParcelUtils.readStringFromParcel(in);
		mStationNames = ParcelUtils.readStringFromParcel(in);
		mDataType = ParcelUtils.readStringFromParcel(in);
		mNearbyDistince = ParcelUtils.readStringFromParcel(in);
		mHotService = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The station count goes first so the reader knows how many parcelables follow.
		dest.writeInt(mStations.size());
		for (Station station : mStations) {
			dest.writeParcelable(station, flags);
		}
		dest.writeInt(mShiftState);
		ParcelUtils.writeStringToParcel(dest, mPrice);
		ParcelUtils.writeStringToParcel(dest, mDiscountPrice);
		ParcelUtils.writeStringToParcel(dest, mId);
		ParcelUtils.writeStringToParcel(dest, getStartStation());
		ParcelUtils.writeStringToParcel(dest, endStation);
		ParcelUtils.writeStringToParcel(dest, mStartTime);
		ParcelUtils.writeStringToParcel(dest, endTime);
		ParcelUtils.writeStringToParcel(dest, mNotes);
		ParcelUtils.writeStringToParcel(dest, mIsTestRun);
		dest.writeLong(mRunTimes);
		ParcelUtils.writeBooleanToParcel(dest, mIsHasCard);
		dest.writeInt(mCardCount);
		ParcelUtils.writeStringToParcel(dest, getLineName());
		ParcelUtils.writeStringToParcel(dest, mSignCount);
		ParcelUtils.writeStringToParcel(dest, isSigned);
		ParcelUtils.writeStringToParcel(dest, mStationNames);
		ParcelUtils.writeStringToParcel(dest, mDataType);
		ParcelUtils.writeStringToParcel(dest, mNearbyDistince);
		ParcelUtils.writeStringToParcel(dest, mHotService);
	}

	/**
	 * Splits mRealityImages on a literal | (escaped because split takes a regex). "a.jpg|b.jpg"
	 * gives [a.jpg, b.jpg], and an empty string gives a one-element list holding "". A null field
	 * makes split throw, the exception is swallowed and null is returned. The list comes from
	 * Arrays.asList, so its size is fixed.
	 */
	public List<String> getRealityImages() {
		List<String> images = null;
		try {
			images = Arrays.asList(mRealityImages.split("\\|"));
		} catch (Exception e) {
		}
		return images;
	}

	/**
	 * Walks mStations in order and returns the first station whose mName equals stationName, or
	 * null when none match.
	 */
	public Station findStationBy(String stationName) {
        Iterator<Station> iterator = mStations.iterator();
        while (iterator.hasNext()) {
            Station station = iterator.next();
            if (station.mName.equals(stationName)) {
                return station;
            }
        }
        return null;
    }

	/**
	 * Always returns a list, and the list can be modified. Null or empty mNotes give an empty
	 * list, "a|b" gives [a, b], and "a|" gives [a] because split drops trailing empty strings.
	 */
	public List<String> getNotes() {
		List<String> notes = new ArrayList<String>();

		try {
			if (!TextUtils.isEmpty(this.mNotes)) {
				String[] result = this.mNotes.split("\\|");
				for (String s : result) {
					notes.add(s);
				}
			}
		} catch (Exception e) {
		}
		return notes;
	}
	
	
	/**
	 * True only when mDataType is exactly "3"; null gives false.
	 */
	public boolean isCollectLine(){
		return "3".equals(mDataType);
	} 

	public boolean isSigned() {
		return "1".equals(isSigned);
	}

	public String getLineName() {
		return mLineName;
	}

	public void setmLineName(String mLineName) {
		this.mLineName = mLineName;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	/**
	 * True only when mIsTestRun is "1"; the default "" gives false.
	 */
	public boolean isTestRun() {
		return "1".equals(mIsTestRun);
	}

}
