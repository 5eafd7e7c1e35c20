/*
 * Holds a version check response: the product and version ids, a status code, and an optional
 * VersionNewest with the newest release's details. Parcel reading and writing handle the three
 * strings and then the nested version. hasNewVersion needs both a non-null version and a matching
 * status.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class VersionCheckResult extends HttpResult {

    public String productid;
    public String versionid;
    public VersionNewest version;
    public String status = "";

    public VersionCheckResult() {
    }

    /**
     * Reads productid, versionid, status and version in the order writeToParcel writes them.
     */
    private VersionCheckResult(Parcel in) {
        productid = ParcelUtils.readStringFromParcel(in);
        versionid = ParcelUtils.readStringFromParcel(in);
        status = ParcelUtils.readStringFromParcel(in);
        version = in.readParcelable(VersionNewest.class.getClassLoader());
    }

    public boolean hasNewVersion(){
        // True only when a version object is present and the status is "O" or "E"; a null version
        // returns false whatever the status.
        return version != null && hasVersion();
    }

    private boolean hasVersion(){
       // Matches only the exact capital-letter strings "O" and "E"; status defaults to "", so a
       // fresh object returns false.
       return "O".equals(status) || "E".equals(status);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, productid);
        ParcelUtils.writeStringToParcel(dest, versionid);
        ParcelUtils.writeStringToParcel(dest, status);
        // writeParcelable records the nested object's type so readParcelable can rebuild it with
        // VersionNewest's class loader; a null version is written and read back as null.
        dest.writeParcelable(version, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VersionCheckResult> CREATOR = new Parcelable.Creator<VersionCheckResult>() {
        @Override
        public VersionCheckResult createFromParcel(Parcel source) {
            return new VersionCheckResult(source);
        }

        @Override
        public VersionCheckResult[] newArray(int size) {
            return new VersionCheckResult[size];
        }
    };

}
