/*
 * Login response with a session id, a user id and a service phone number, which can be passed
 * through an Android Parcel. writeToParcel and the private constructor reached through CREATOR
 * handle the three strings in the same order: mSessionId, mUid, mTel400.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class LoginResult extends HttpResult {

	/**
	 * Starts as an empty string rather than null when never set.
	 */
	public String mSessionId = ""; // 默认空字符串
	public String mUid;
	public String mTel400; // 400客户电话

	public LoginResult() {
	}

	public static final Parcelable.Creator<LoginResult> CREATOR = new Parcelable.Creator<LoginResult>() {
		@Override
		public LoginResult createFromParcel(Parcel source) {
			LoginResult result = new LoginResult(source);
			return result;
		}

		@Override
		public LoginResult[] newArray(int size) {
			return new LoginResult[size];
		}
	};

	private LoginResult(Parcel in) {
		mSessionId = ParcelUtils.readStringFromParcel(in);
		mUid = ParcelUtils.readStringFromParcel(in);
		mTel400 = ParcelUtils.readStringFromParcel(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeStringToParcel(dest, mSessionId);
		ParcelUtils.writeStringToParcel(dest, mUid);
		ParcelUtils.writeStringToParcel(dest, mTel400);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
