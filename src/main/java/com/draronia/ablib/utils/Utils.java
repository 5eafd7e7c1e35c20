/*
 * Static helpers: builds API paths, checks the debuggable flag, parses numbers with a fallback,
 * and forwards decimal formatting to the common utility.
 */
package com.draronia.ablib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 通用工具：接口路径、字符串转数字、debug包判断等。
 */
public class Utils {

    /**
     * 接口路径，如 getPath("user/ticket", "v1.0.4", "list") 得到 "/user/ticket/v1.0.4/list"，
     * 拼在 host（不带结尾的"/"）之后。
     */
    public static String getPath(String subPath, String version, String interfaceName) {
        // No slashes are added or stripped, so an argument that already starts or ends with one
        // gives a doubled slash.
        return "/" + subPath + "/" + version + "/" + interfaceName;
    }

    /**
     * 是否debug包（manifest 的 android:debuggable）。
     */
    public static boolean isDebugApk(Context context) {
        // The bitwise AND isolates the single debuggable bit in the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * null、空串或不是整数时返回defaultValue。前后空白会去掉。
     */
    public static int parseInt(String str, int defaultValue) {
        try {
            // A null string throws on trim, and an out-of-range value such as "2147483648" throws
            // NumberFormatException; both cases return defaultValue.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String str, double defaultValue) {
        // Double.parseDouble also accepts forms such as "NaN" and "1e3", which are returned as
        // parsed.
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 保留scale位小数，如 (12.5, 2) 得到 "12.50"；同 common 的 Utils.converFoatToString。
     */
    public static String converFoatToString(double value, int scale) {
        return com.draronia.common.util.Utils.converFoatToString(value, scale);
    }
}
