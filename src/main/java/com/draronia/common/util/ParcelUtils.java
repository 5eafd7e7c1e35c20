/*
 * Static pairs of write and read helpers; both sides must call them in the same order on a Parcel.
 */
package com.draronia.common.util;

import android.os.Parcel;

/**
 * Parcel 读写辅助：字符串前先写一个标记，使 null 也能原样读回。
 */
public class ParcelUtils {

    /**
     * 写入 1 后跟字符串；null 只写入 0。
     */
    public static void writeStringToParcel(Parcel out, String str) {
        if (str != null) {
            out.writeInt(1);
            out.writeString(str);
        } else {
            out.writeInt(0);
        }
    }

    /**
     * 与 writeStringToParcel 配对，标记为 0 时返回 null。
     */
    public static String readStringFromParcel(Parcel in) {
        int flag = in.readInt();
        // Any flag other than 1 reads as null, and no string follows it.
        if (flag == 1) {
            return in.readString();
        } else {
            return null;
        }
    }

    public static void writeBooleanToParcel(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    public static boolean readBooleanFromParcel(Parcel in) {
        // Any value other than 1 reads as false.
        return in.readInt() == 1;
    }
}
