/*
 * Static helpers for this app's screens. They style pull-to-refresh and list views and turn
 * titles, phone numbers, bus plates, departure times and checked-in durations into display text.
 * The shared helpers come from the ablib UIUtils this class extends. No method keeps state; each
 * one works only on its arguments, and getTitle8Chars and getTelMasked pass null through
 * unchanged.
 */
package com.draronia.abcustombus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.ablib.utils.DateUtil;
import com.github.droidfu.widgets.WebImageView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 本应用的界面方法。通用的（Toast、进度框、dp换算、输入法）继承自 ablib 的 UIUtils。
 */
public class UIUtils extends com.draronia.ablib.utils.UIUtils {

    /**
     * 设置下拉刷新、上拉加载的提示文字。Only the ends the current mode shows get the labels, so
     * call it after the layout's ptrMode is known.
     */
    public static void setLables(PullToRefreshBase<?> pullToRefresh) {
        // getLoadingLayoutProxy(true, false) reaches only the start (pull-down) layout, and the
        // (false, true) call below reaches only the end (pull-up) layout, so each end gets its own
        // wording.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setReleaseLabel("松开刷新");
        startLabels.setRefreshingLabel("正在刷新...");

        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setReleaseLabel("松开加载更多");
        endLabels.setRefreshingLabel("正在加载...");
    }

    /**
     * 列表分割线为dividerResId，高1dp。
     */
    public static void setListViewStyle(ListView listView, int dividerResId) {
        setListViewStyle(listView, dividerResId, 1);
    }

    /**
     * 列表分割线为dividerResId，高dividerHeightDp (dp)；去掉滚动时的背景色。
     */
    public static void setListViewStyle(ListView listView, int dividerResId,
            int dividerHeightDp) {
        listView.setDivider(listView.getResources().getDrawable(dividerResId));
        // dpi2px comes from the base UIUtils and turns the dp height into pixels for this device,
        // so the divider keeps the same physical thickness on every screen density.
        listView.setDividerHeight(dpi2px(listView.getContext(), dividerHeightDp));
        listView.setCacheColorHint(0);
    }

    /**
     * 标题最多8个字，超出部分以"..."代替。
     */
    public static String getTitle8Chars(String title) {
        // Length is counted in Java chars, so "abcdefghij" (10) becomes "abcdefgh..." while a
        // title of exactly 8 is returned as is.
        if (title != null && title.length() > 8) {
            return title.substring(0, 8) + "...";
        }
        return title;
    }

    /**
     * 加载网络图片，失败时显示errorResId。
     */
    public static void setWebImageUri(WebImageView webImageView, String url, int errorResId) {
        webImageView.setErrorImageDrawable(errorResId);
        webImageView.setImageUrl(url);
        webImageView.loadImage();
    }

    /**
     * 手机号中间四位以*代替，如13812345678得到138****5678。少于11位的原样返回。
     */
    public static String getTelMasked(String tel) {
        // Only the length is checked, not the digits; for a 12-char input, chars 3 to 6 are masked
        // and everything from index 7 is kept, so the result keeps the input's length.
        if (tel == null || tel.length() < 11) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    /**
     * 车牌描述，没有车牌时显示"暂无车辆信息"。
     */
    public static String getBusNumDesc(String busNumber) {
        // TextUtils.isEmpty treats both null and "" as having no plate.
        if (TextUtils.isEmpty(busNumber)) {
            return "暂无车辆信息";
        }
        return "车牌：" + busNumber;
    }

    /**
     * 发车时间描述，如"2015-09-13 08:30"。不是在首站上车时时间前加"约"，因为只是估计。
     */
    public static String getTicketTimeDesc(TicketModel ticket) {
        String time = DateUtil.formatDate(ticket.departTime, "yyyy-MM-dd HH:mm");
        if (ticket.isUpStationFirst()) {
            return time;
        }
        return "约" + time;
    }

    /**
     * 检票成功后已过的时间。panel 里的 TextView R.id.duration 显示 "已检票 H:mm:ss"，
     * durationSecond 是检票后经过的秒数。
     */
    public static void refreshTicketSuccessDurationPanel(View panel, long durationSecond) {
        TextView durationView = (TextView) panel.findViewById(R.id.duration);
        // For 3725 seconds this gives hour 1, minute 2 and second 5, shown as "已检票 1:02:05"; hours
        // are not wrapped at 24, so 90000 seconds shows "25:00:00".
        long hour = durationSecond / 3600;
        long minute = durationSecond % 3600 / 60;
        long second = durationSecond % 60;
        durationView.setText(String.format("已检票 %d:%02d:%02d", hour, minute, second));
    }
}
