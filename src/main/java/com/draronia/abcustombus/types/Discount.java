/*
 * A discount coupon with validity dates, a usage status and a selection flag, which can be passed
 * through a Parcel. status holds one of the string codes defined below, and isWillPassed checks
 * for the code "3". The parcel form covers id, name, discount, the two days, canUse and status, in
 * one fixed order.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.AbType;
import com.draronia.common.util.ParcelUtils;

public class Discount implements AbType,Parcelable {

	/**
	 * These codes are compared as strings against status; the field is never converted to a
	 * number.
	 */
	public static final String UN_USED = "0";
	public static final String USED = "1";
	public static final String PASSED = "2";
	public static final String WILL_PASSED = "3";

	public String id = "";
	public String name;
	public String discount;
	public String startDay;
	public String mLimitation;
	public String endDay;
	public boolean canUse;
	public String status;
	public boolean isChoosed = false;

	public Discount() {
	}

	public String getValidDesc() {
		// Joins the dates as "start - end": startDay A and endDay B give "A - B", and a null date
		// appears as the text "null".
		StringBuffer sb = new StringBuffer();
		sb.append(this.startDay);
		sb.append(" - ");
		sb.append(endDay);
		return sb.toString();
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. mLimitation and isChoosed are not
	 * in the parcel, so they come back as null and false.
	 */
	private Discount(Parcel in) {
		id = ParcelUtils.readStringFromParcel(in);
		name = ParcelUtils.readStringFromParcel(in);
		discount = ParcelUtils.readStringFromParcel(in);
		startDay = ParcelUtils.readStringFromParcel(in);
		endDay = ParcelUtils.readStringFromParcel(in);
		canUse = ParcelUtils.readBooleanFromParcel(in);
		status = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, id);
		ParcelUtils.writeStringToParcel(dest, name);
		ParcelUtils.writeStringToParcel(dest, discount);
		ParcelUtils.writeStringToParcel(dest, startDay);
		ParcelUtils.writeStringToParcel(dest, endDay);
		ParcelUtils.writeBooleanToParcel(dest, canUse);
		ParcelUtils.writeStringToParcel(dest, status);
	}

	public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
		@Override
		public Discount createFromParcel(Parcel source) {
			Discount discount = new Discount(source);
			return discount;
		}

		@Override
		public Discount[] newArray(int size) {
			return new Discount[size];
		}
	};

	
	/**
	 * True only when status equals "3"; a null status gives false.
	 */
	public boolean isWillPassed() {
	    return Discount.WILL_PASSED.equals(status);
	}
}
