/*
 * Activation response mapped from JSON, where the "code" key fills mSecret, "cid" fills mCid and
 * mTime is matched by its own field name. Only mCid crosses a Parcel, so writeToParcel and the
 * private constructor used by CREATOR must write and read the same fields in the same order.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;
import com.google.gson.annotations.SerializedName;

public class ActiveResultJson extends HttpResult{
    @SerializedName("code")
    public String mSecret;
    @SerializedName("cid")
    public String mCid;
    public long mTime;

    public static final Parcelable.Creator<ActiveResultJson> CREATOR = new Parcelable.Creator<ActiveResultJson>()
    {
        @Override
        public ActiveResultJson createFromParcel(Parcel source)
        {
            ActiveResultJson result = new ActiveResultJson(source);
            return result;
        }

        @Override
        public ActiveResultJson[] newArray(int size)
        {
            return new ActiveResultJson[size];
        }
    };

    public ActiveResultJson() {
    }

    private ActiveResultJson(Parcel in) {
        mCid = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mCid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
