/*
 * Activation response holding a client id, a secret and a time, which can also be passed through
 * an Android Parcel. The parcel form carries mCid alone. writeToParcel writes it and the private
 * constructor, reached through CREATOR, reads it back, so the two must change together.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class ActiveResult extends HttpResult{
    public String mCid;
    public String mSecret;
    public long mTime;

    public static final Parcelable.Creator<ActiveResult> CREATOR = new Parcelable.Creator<ActiveResult>()
    {
        @Override
        public ActiveResult createFromParcel(Parcel source)
        {
            ActiveResult result = new ActiveResult(source);
            return result;
        }

        @Override
        public ActiveResult[] newArray(int size)
        {
            return new ActiveResult[size];
        }
    };

    public ActiveResult() {
    }

    private ActiveResult(Parcel in) {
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
