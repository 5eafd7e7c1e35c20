/*
 * Describes one stop on a route, filled from an HTTP result and passed between components as a
 * Parcelable. The private Parcel constructor and writeToParcel handle the six fields in the same
 * order, and two helpers classify the stop by its type and sequence number.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class Station extends HttpResult {

    public String mStartTime;// 上下车时间
    public String mName;
    // 上下车类型
    public int mStationType;
    // 照片链接
    public String images;
    // 序号
    public int no;
    // 地址
    public String mAddress = "";

    public Station() {

    }

    /**
     * Reads three strings interleaved with mStationType and no as ints, in the write order;
     * mAddress takes the read value, replacing its "" default.
     */
    private Station(Parcel in) {
        mStartTime = ParcelUtils.readStringFromParcel(in);
        mName = ParcelUtils.readStringFromParcel(in);
        mStationType = in.readInt();
        images = ParcelUtils.readStringFromParcel(in);
        no = in.readInt();
        mAddress = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(",images = " + images);
        sb.append(",mStartTime = " + mStartTime);
        sb.append(",mStationType = " + mStationType);
        sb.append(",no = " + no);
        sb.append(",mAddress = " + mAddress);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, mStartTime);
        ParcelUtils.writeStringToParcel(dest, mName);
        dest.writeInt(mStationType);
        ParcelUtils.writeStringToParcel(dest, images);
        dest.writeInt(no);
        ParcelUtils.writeStringToParcel(dest, mAddress);

    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    //能否上车
    public boolean isCanGeton() {
        return mStationType == 0 || mStationType == 1;
    }

    /**
     * Sequence numbers start at 1, so no == 1 marks the first stop, and a no of 0 counts as not
     * first.
     */
    public boolean isFirstStation(){
        return no == 1;
    }
}
