/*
 * Opens the custom-route demand page in a web view without a title bar. The page address is built
 * from the start and end points, the last logged-in phone and fixed app identifiers. Each point
 * adds its name, region and lnglat only when it is non-null. The phone and app fields are appended
 * in every case, so with only a start point the query holds start, start_region and start_lnglat,
 * then phone, app_pid, app_vid and app_platform.
 */
package com.draronia.abcustombus.custombus;

import android.content.Context;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.buyingticket.POI;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.utils.Utils;

public class CustomBusLineUtis {

    public static void customBusLine(Context ctx, POI start, POI end) {
        String url = getCustomUrl(start, end);
        Utils.entryWebViewWithoutTitle(ctx, url);
    }

    private static String getCustomUrl(POI startPOI, POI endPOI) {
        StringBuffer sb = new StringBuffer();
        if (AbCustomBusSetting.SERVER_DEBUG) {
            sb.append("https://bc.custombus.example/bashi/plan/demand");
        } else {
            sb.append("https://bc.custombus.example/bashi/plan/demand");
        }
        sb.append("?");

        if (startPOI != null) {
            sb.append("start=");
            sb.append(startPOI.getName());
            sb.append("&");
            sb.append("start_region=");
            sb.append(startPOI.getRegion());
            sb.append("&");
            sb.append("start_lnglat=");
            sb.append(startPOI.getLnglat());
        }

        if (endPOI != null) {
            sb.append("&");
            sb.append("end=");
            sb.append(endPOI.getName());
            sb.append("&");
            sb.append("end_region=");
            sb.append(endPOI.getRegion());
            sb.append("&");
            sb.append("end_lnglat=");
            sb.append(endPOI.getLnglat());
        }

        //所有的都要加上这几个默认的
        sb.append("&");
        sb.append("phone=");
        // The phone of the most recent login stored by SettingsManager.
        sb.append(SettingsManager.getInstance().getLastetLoginePhone());
        sb.append("&");
        sb.append("app_pid=");
        // app_pid, app_vid and app_platform are sent as the fixed values 21, 5 and android.
        sb.append("21");
        sb.append("&");
        sb.append("app_vid=");
        sb.append("5");
        sb.append("&");
        sb.append("app_platform=");
        sb.append("android");
        return sb.toString();
    }
}
