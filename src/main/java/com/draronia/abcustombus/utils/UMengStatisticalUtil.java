/*
 * Central set of analytics event ids plus thin wrappers that report them through Umeng's
 * MobclickAgent. Each id's string value equals its constant name, and the value is what gets sent.
 * Changing a value therefore reports under a different event id. Of the three onEvent overloads,
 * two take a Context, with or without a label, and the id-only overload uses the application
 * instance as the context.
 */
package com.draronia.abcustombus.utils;

import android.content.Context;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.umeng.analytics.MobclickAgent;

public class UMengStatisticalUtil {
    
    /**
     * The string value, not the constant name, is the id reported; keep value and name identical
     * as the other constants do.
     */
    public static final String EVENT_ID_NORMAL_QUESTIONS = "EVENT_ID_NORMAL_QUESTIONS";
    /**
     * Ids for the entries of the sliding menu.
     */
    public static final String EVENT_ID_SLIDINGMENU_TICKET = "EVENT_ID_SLIDINGMENU_TICKET";
    public static final String EVENT_ID_SLIDINGMENU_CALL_PHONE = "EVENT_ID_SLIDINGMENU_CALL_PHONE";
    public static final String EVENT_ID_SLIDINGMENU_MORE = "EVENT_ID_SLIDINGMENU_MORE";
    public static final String EVENT_ID_SLIDINGMENU_DISCOUNT_LINES = "EVENT_ID_SLIDINGMENU_DISCOUNT_LINES";
    public static final String EVENT_ID_SLIDINGMENU_NEW_LINE_COLLECT = "EVENT_ID_SLIDINGMENU_NEW_LINE_COLLECT";
    public static final String EVENT_ID_SLIDINGMENU_CARD = "EVENT_ID_SLIDINGMENU_CARD";
    public static final String EVENT_ID_SLIDINGMENU_FEED_BACK = "EVENT_ID_SLIDINGMENU_FEED_BACK";
    /**
     * Discount ids come in pairs, with and without the _USEABLE suffix, for each of PASSED, UNUSE
     * and USEED as spelled.
     */
    public static final String EVENT_ID_DISCOUNT_PASSED_USEABLE = "EVENT_ID_DISCOUNT_PASSED_USEABLE";
    public static final String EVENT_ID_DISCOUNT_PASSED = "EVENT_ID_DISCOUNT_PASSED";
    public static final String EVENT_ID_DISCOUNT_UNUSE_USEABLE = "EVENT_ID_DISCOUNT_UNUSE_USEABLE";
    public static final String EVENT_ID_DISCOUNT_UNUSE = "EVENT_ID_DISCOUNT_UNUSE";
    public static final String EVENT_ID_DISCOUNT_USEED_USEABLE = "EVENT_ID_DISCOUNT_USEED_USEABLE";
    public static final String EVENT_ID_DISCOUNT_USEED = "EVENT_ID_DISCOUNT_USEED";
    public static final String EVENT_ID_FEED_BACK_OK = "EVENT_ID_FEED_BACK_OK";
    /**
     * Ids for the ticket calendar's select-all, select-none and confirm actions.
     */
    public static final String EVENT_ID_TICKET_CALENDAR_SELECT_ALL = "EVENT_ID_TICKET_CALENDAR_SELECT_ALL";
    public static final String EVENT_ID_TICKET_CALENDAR_SELECT_NO_ALL = "EVENT_ID_TICKET_CALENDAR_SELECT_NO_ALL";
    public static final String EVENT_ID_TICKET_CALENDAR_SELECT_OK = "EVENT_ID_TICKET_CALENDAR_SELECT_OK";
    /**
     * Ids for the ticket icon's pack-up, detail and expand actions.
     */
    public static final String EVENT_ID_TICKET_ICON_PACK_UP = "EVENT_ID_TICKET_ICON_PACK_UP";
    public static final String EVENT_ID_TICKET_ICON_DETAIL = "EVENT_ID_TICKET_ICON_DETAIL";
    public static final String EVENT_ID_TICKET_ICON_EXPAND = "EVENT_ID_TICKET_ICON_EXPAND";
    public static final String EVENT_ID_TICKET_BUG_AGAIN = "EVENT_ID_TICKET_BUG_AGAIN";
    /**
     * Ids for the prebook screen's confirm button and real images.
     */
    public static final String EVENT_ID_TICKET_PREBOOK_OK = "EVENT_ID_TICKET_PREBOOK_OK";
    public static final String EVENT_ID_TICKET_PREBOOK_REAL_IMAGES = "EVENT_ID_TICKET_PREBOOK_REAL_IMAGES";
    
    /**
     * Login ids; the double underscore in the two BUSLINE ids is part of the reported string and
     * must stay as is.
     */
    public static final String EVENT_ID_LOGIN_ME_ENTRY = "EVENT_ID_LOGIN_ME_ENTRY";
    public static final String EVENT_ID_LOGIN_TICKET_ENTRY = "EVENT_ID_LOGIN_TICKET_ENTRY";
    public static final String EVENT_ID_LOGIN__BUSLINE_FIRST = "EVENT_ID_LOGIN__BUSLINE_FIRST";
    public static final String EVENT_ID_LOGIN__BUSLINE_SECOND = "EVENT_ID_LOGIN__BUSLINE_SECOND";
    public static final String EVENT_ID_LOGIN_GET_LOGIN = "EVENT_ID_LOGIN_GET_LOGIN";
    public static final String EVENT_ID_LOGIN_GET_APACHA = "EVENT_ID_LOGIN_GET_APACHA";

    public static final String EVENT_ID_LOGIN_AGREEMENT = "EVENT_ID_LOGIN_AGREEMENT";
    /**
     * Logout id, reported separately from the login group.
     */
    public static final String EVENT_ID_LOG_OUT = "EVENT_ID_LOG_OUT";

    public static final String EVENT_ID_USER_AGREEMENT = "EVENT_ID_USER_AGREEMENT";

    public static final String EVENT_ID_LOGIN_FIRST_TURN = "EVENT_ID_LOGIN_FIRST_TURN";
    public static final String EVENT_ID_USER_GUID = "EVENT_ID_USER_GUID";
    
    /**
     * Prebook ids for the WECHAT and ALIPAY payment choices.
     */
    public static final String EVENT_ID_TICKET_PREBOOK_WECHAT = "EVENT_ID_TICKET_PREBOOK_WECHAT";
    public static final String EVENT_ID_TICKET_PREBOOK_ALIPAY = "EVENT_ID_TICKET_PREBOOK_ALIPAY";
    
    public static final String EVENT_ID_ABOUT_US = "EVENT_ID_ABOUT_US";
    /**
     * Ids for the update check and for the update-now and update-later choices.
     */
    public static final String EVENT_ID_UPDATE_CHECK ="EVENT_ID_UPDATE_CHECK";
    public static final String EVENT_ID_VERSION_UPDATE_NOW = "EVENT_ID_VERSION_UPDATE_NOW";
    public static final String EVENT_ID_VERSION_UPDATE_LATER = "EVENT_ID_VERSION_UPDATE_LATER";
    
    
    
    //点击预购页面的折扣券按钮
    public static final String PREBOOK_CLICK_DISCOUNT = "PREBOOK_CLICK_DISCOUNT";
    
    
    
    /**
     * Passes the id straight to MobclickAgent with the caller's context.
     */
    public static void onEvent(Context context,String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
    
    /**
     * The label is reported with the event, so one id can be split by a string value.
     */
    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
    
    /**
     * Uses the application singleton as context so code without a Context at hand can still report
     * events.
     */
    public static void onEvent(String eventId) {
        onEvent(AbCustomBusApplication.getInstance(), eventId);
        
    }
    
}
