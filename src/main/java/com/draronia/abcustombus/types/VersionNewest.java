/*
 * Describes the newest app release by its version id, version, title, description and url. It
 * passes the five strings through a Parcel in one fixed order and turns the description into
 * multi-line text.
 */
package com.draronia.abcustombus.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ParcelUtils;

public class VersionNewest extends HttpResult {
    public String versionid;
    public String version;
    public String title;
    public String description;
    public String url;

    public VersionNewest() {
    }

    /**
     * Splits the description on literal "|" characters, escaped because split takes a regex, and
     * ends each piece with a newline, so "a|b" becomes "a\nb\n". An empty or null description
     * returns "".
     */
    public String getDesc() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(description)) {
            String[] descs = description.split("\\|");
            for (String s : descs) {
                sb.append(s + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    private VersionNewest(Parcel in) {
        versionid = ParcelUtils.readStringFromParcel(in);
        version = ParcelUtils.readStringFromParcel(in);
        title = ParcelUtils.readStringFromParcel(in);
        description = ParcelUtils.readStringFromParcel(in);
        url = ParcelUtils.readStringFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, versionid);
        ParcelUtils.writeStringToParcel(dest, version);
        ParcelUtils.writeStringToParcel(dest, title);
        ParcelUtils.writeStringToParcel(dest, description);
        ParcelUtils.writeStringToParcel(dest, url);
    }


    public static final Parcelable.Creator<VersionNewest> CREATOR = new Parcelable.Creator<VersionNewest>() {
        @Override
        public VersionNewest createFromParcel(Parcel source) {
            return new VersionNewest(source);
        }

        @Override
        public VersionNewest[] newArray(int size) {
            return new VersionNewest[size];
        }
    };

}
