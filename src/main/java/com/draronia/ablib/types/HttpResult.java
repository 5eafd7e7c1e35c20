/*
 * Base type for API results; subclasses add their own fields and their own parcel writing.
 */
package com.draronia.ablib.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回的状态, errcode 为 200 时成功。xml 的解析器和 json(Gson) 都填这两个值。
 */
public class HttpResult implements AbType, Parcelable {

    public static final int RESULT_OK = 200;

    @SerializedName("errcode")
    private int mState;

    @SerializedName("errmsg")
    private String mMessage;

    public int getState() {
        return mState;
    }

    public void setState(int aState) {
        mState = aState;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String aMessage) {
        mMessage = aMessage;
    }

    public boolean isSuccess() {
        return mState == RESULT_OK;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * 状态不写入 parcel，子类写自己的字段
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
