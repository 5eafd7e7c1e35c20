/*
 * Formats Unix-second timestamps and the current time with a caller-given pattern, and parses one
 * fixed date-time form to milliseconds.
 */
package com.draronia.ablib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器的时间（发车时间、日历日期、状态时间）都是 Unix 秒。
 */
public class DateUtil {

    /**
     * 把 Unix 秒的字符串格式化，如 ("1442073600", "yyyy-MM-dd") 在东八区得到 "2015-09-13"。
     * 不是数字时按 0 秒处理。
     */
    public static String formatDate(String second, String pattern) {
        // A null or non-numeric string becomes 0 seconds, which formats as the epoch in the device
        // time zone.
        return getTimeBySecode(Utils.parseLong(second, 0), pattern);
    }

    /**
     * 把 Unix 秒格式化。
     */
    public static String getTimeBySecode(long second, String pattern) {
        // Seconds times 1000 gives milliseconds. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe, and the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(second * 1000));
    }

    /**
     * 今天的日期，如 getCurrentDay("yyyy-MM-dd")。
     */
    public static String getCurrentDay(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 的时间转为毫秒，格式不对时返回 0。
     */
    public static long getTimeMillis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
