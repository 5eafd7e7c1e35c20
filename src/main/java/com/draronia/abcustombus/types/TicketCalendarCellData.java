/*
 * Holds the date string and bus id behind one ticket calendar cell, and flattens both into a
 * Parcel with ParcelUtils and back through CREATOR, date first and bus id second.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.AbType;
import com.draronia.common.util.ParcelUtils;

public class TicketCalendarCellData implements AbType, Parcelable {

	/**
	 * mDate starts as an empty string while mBusId starts null, so getDate on a fresh object
	 * returns "" rather than null.
	 */
	private String mDate = "";
	private String mBusId;
	
	public TicketCalendarCellData(){
		
	}
	
	/**
	 * Reads mDate and then mBusId, the order writeToParcel uses, so the reader and writer must
	 * change together.
	 */
	private TicketCalendarCellData(Parcel in) {
		mDate = ParcelUtils.readStringFromParcel(in);
		mBusId = ParcelUtils.readStringFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mDate);
		ParcelUtils.writeStringToParcel(dest, mBusId);
	}
	
	public static final Creator<TicketCalendarCellData> CREATOR = new Creator<TicketCalendarCellData>() {		
		@Override
		public TicketCalendarCellData createFromParcel(Parcel in) {
			return new TicketCalendarCellData(in);
		}

		@Override
		public TicketCalendarCellData[] newArray(int size) {
			return new TicketCalendarCellData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}
	
	public void setBusId(String busId){
	    mBusId = busId;
	}
	
	public String getBusId(){
	    return mBusId;
	}

}
