/*
 * Holds the newest-version record that arrives with an HTTP result, and carries it between Android
 * components as a Parcelable. The private Parcel constructor reads the five strings in the same
 * order that writeToParcel writes them, so a new field must go at the same position in both.
 * getDesc turns the '|'-separated description into newline-terminated lines for display.
 */
package com.draronia.ablib.types;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draronia.common.util.ParcelUtils;

public class VersionNewest extends HttpResult {
    public String versionid; /* 版本控制id */

    public String version; // 新版本的版本号

    public String title; /* 更新标题 */

    public String description; /* 更新内容，以'|'分隔多行 */

    public String url; // 更新包下载地址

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

    public VersionNewest() {
    }

    public String getDesc() {
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(description)) {
            // The pipe is escaped because split takes a regex. Each piece gets a trailing newline,
            // so "a|b" yields "a\nb\n". An empty or null description yields "".
            String[] split = description.split("\\|");
            for (String string : split) {
                buffer.append(string + "\n");
            }
        }
        return buffer.toString();
    }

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
}
