/*
 * Static helpers added to ablib's Utils: they pick the morning or evening page by the hour,
 * convert fen to yuan, open a web page, and normalise Chinese punctuation and full-width text.
 */
package com.draronia.abcustombus.utils;

import android.content.Context;
import android.content.Intent;

import com.draronia.more.NewLineCollectActivity;

import java.util.Calendar;

/**
 * 本应用的工具方法。getPath、parseInt 等通用方法继承自 ablib 的 Utils。
 */
public class Utils extends com.draronia.ablib.utils.Utils {

    /**
     * 按当前时间选择早班或晚班：12点以前为0（早班），之后为1（晚班），与早晚两页的顺序一致。
     */
    public static int getSelectIndexByCurrentTime() {
        // Uses the device's default time zone and calendar: 11:59 gives 0 and 12:00 gives 1.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 12 ? 0 : 1;
    }

    /**
     * 分转元，如 1250 得到 12.5。
     */
    public static double fen2Yuan(int fen) {
        // Dividing by a double keeps the fraction, so 1250 gives 12.5 and not 12.
        return fen / 100D;
    }

    /**
     * 打开不带标题的网页，地址由 extra "web_url" 传入。
     */
    public static void entryWebViewWithoutTitle(Context ctx, String url) {
        // Whatever the url, the page always opens in NewLineCollectActivity.
        Intent intent = new Intent(ctx, NewLineCollectActivity.class);
        intent.putExtra("web_url", url);
        ctx.startActivity(intent);
    }

    /**
     * 全角转半角：全角空格变为半角空格，其余全角字符（！到～）变为对应的半角字符。
     * 让 TextView 里的中英文混排换行整齐。
     */
    public static String ToDBC(String input) {
        // A null input throws here, because toCharArray is called on it.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * 把中文的书名号、方括号换成英文方括号，去掉『』，并去掉首尾空白。
     */
    public static String stringFilter(String str) {
        // Example: "  《西游记》『注』 " becomes "[西游记]注". A null argument throws on the first replace.
        str = str.replace('【', '[').replace('】', ']').replace('《', '[').replace('》', ']');
        str = str.replace("『", "").replace("』", "");
        return str.trim();
    }
}
