/*
 * Carries the status and info strings of an automatic ticket check response, passes them through a
 * Parcel in a fixed order, and reports success from the status code.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class TicketCheckAutoResult extends HttpResult {
    /**
     * Both fields default to "", so they are non-null on a freshly built object.
     */
    public String status = "";
    public String info = "";

    public TicketCheckAutoResult() {
    }

    /**
     * Reads status and then info, the order writeToParcel writes them.
     */
    public TicketCheckAutoResult(Parcel in) {
        status = ParcelUtils.readStringFromParcel(in);
        info = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, status);
        ParcelUtils.writeStringToParcel(dest, info);
    }

   public static final Parcelable.Creator<TicketCheckAutoResult> CREATOR = new Parcelable.Creator<TicketCheckAutoResult>() {
        @Override
        public TicketCheckAutoResult createFromParcel(Parcel source) {
            return new TicketCheckAutoResult(source);
        }

        @Override
        public TicketCheckAutoResult[] newArray(int size) {
            return new TicketCheckAutoResult[size];
        }
    };

    //0:签到成功
    public boolean isCheckSuccess() {
        // Only the exact string "0" counts as success; null or any other status yields false.
        return "0".equals(status);
    }

}
