/*
 * Builds and sends the app's GET requests to its bus-booking server and returns the parsed result
 * objects. Each public method pairs one endpoint URL from fullUrl (a sub-path, an interface
 * version and an interface name) with a new XML parser and a set of name/value query pairs. It
 * runs these through a new HttpWorker and casts the returned object to the method's result type. A
 * private switch chooses between the server and a bundled asset file read with the same parser,
 * and feedBack bypasses that switch. Callers reach the class through the lazily created instance
 * from getInstance, and it holds no mutable fields between calls.
 */
package com.draronia.common.http;

import android.util.Log;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.parser.xml.ADListParser;
import com.draronia.abcustombus.parser.xml.ActiveParser;
import com.draronia.abcustombus.parser.xml.BusLineDetailParser;
import com.draronia.abcustombus.parser.xml.BusLineListParser;
import com.draronia.abcustombus.parser.xml.CaptchaCheckParser;
import com.draronia.abcustombus.parser.xml.CaptchaParser;
import com.draronia.abcustombus.parser.xml.DiscountListParser;
import com.draronia.abcustombus.parser.xml.HttpResultParser;
import com.draronia.abcustombus.parser.xml.LoginParser;
import com.draronia.abcustombus.parser.xml.OrderCheckParser;
import com.draronia.abcustombus.parser.xml.TicketCalendarParser;
import com.draronia.abcustombus.parser.xml.TicketListParser;
import com.draronia.abcustombus.parser.xml.TicketOrderParser;
import com.draronia.abcustombus.parser.xml.TicketPriceParser;
import com.draronia.abcustombus.parser.xml.VersionCheckParser;
import com.draronia.abcustombus.prebook.OrderCheckTask;
import com.draronia.abcustombus.prebook.priceCompute.TIcketPriceComputeTask;
import com.draronia.abcustombus.tasks.ADGetTask;
import com.draronia.abcustombus.tasks.BusLineDetailTask;
import com.draronia.abcustombus.tasks.BusLineLoader;
import com.draronia.abcustombus.tasks.CaptchaCheckLoader;
import com.draronia.abcustombus.tasks.CaptchaLoader;
import com.draronia.abcustombus.tasks.TicketCalendarTask;
import com.draronia.abcustombus.tasks.TicketOrderTask;
import com.draronia.abcustombus.tasks.TicketsLoader;
import com.draronia.abcustombus.types.ADList;
import com.draronia.abcustombus.types.ActiveResult;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.types.DiscountList;
import com.draronia.abcustombus.types.LoginResult;
import com.draronia.abcustombus.types.OrderCheckResult;
import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.abcustombus.types.TicketOrderResult;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.error.AbCredentialsException;
import com.draronia.common.error.AbError;
import com.draronia.common.util.Utils;
import com.draronia.login.CaptchaCheckResult;
import com.draronia.login.CaptchaGetResult;
import com.draronia.login.LoginTask;
import com.draronia.more.FeedBackTask;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class HttpRequester {

    private static final String TAG = "HttpRequester";

    /**
     * Holder-class idiom: the JVM initializes SingletonHolder, and so creates INSTANCE, only when
     * getInstance first reads it. Class-initialization rules make that creation happen once even
     * if several threads call getInstance at the same time.
     */
    private static class SingletonHolder {
        private static final HttpRequester INSTANCE = new HttpRequester();
    }

    /**
     * Returns the same shared instance on every call. Because the class keeps no per-request
     * state, concurrent callers do not share any request data through it.
     */
    public static HttpRequester getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // When false, responses are read from bundled asset files instead of the server.
    private boolean isQueryDataFromServer() {
        return true;
    }

    /**
     * Joins the host, subPath, version and interfaceName with single slashes and escapes nothing.
     * For example, fullUrl("user/ticket", "v1.0.1", "list") gives the host followed by
     * /user/ticket/v1.0.1/list, so subPath may itself contain slashes. Query parameters are not
     * added here; each caller passes them to HttpWorker separately.
     */
    public String fullUrl(String subPath, String version, String interfaceName) {
        StringBuffer sb = new StringBuffer();
        // AbCustomBusSetting.SERVER_DEBUG selects the development host over the production host.
        // It is read on every call, so changing it redirects all later requests.
        sb.append(AbCustomBusSetting.SERVER_DEBUG ? "https://dev.bus-api.example:8502" : "https://bc.bus-api.example:8502");
        sb.append("/");
        sb.append(subPath);
        sb.append("/");
        sb.append(version);
        sb.append("/");
        sb.append(interfaceName);
        return sb.toString();
    }

    public ActiveResult active() throws AbException, AbCredentialsException, AbError, IOException, XmlPullParserException {
        log("-----------------------------------------------调用激活接口");
        // GET with no query pairs. The parser's result is cast to ActiveResult, so a parser
        // returning another type would raise ClassCastException here.
        return isQueryDataFromServer() ? (ActiveResult) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET, fullUrl("app", "v1.0.0",
                "active"), new ActiveParser()) : (ActiveResult) Utils.getLocalDataFromAssert(new ActiveParser(),"active.xml");
    }

    /**
     * Every log line goes to the debug log under TAG. Methods from getTicketCalendar onward log
     * nothing before their request.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    public VersionCheckResult checkVersion() throws AbException, AbCredentialsException,
            AbError, IOException, XmlPullParserException {
        // The empty first message only adds a blank separator line in the log before the
        // version-check banner.
        log("");
        log("-----------------------------------------------检查版本");
        // GET with no query pairs against the app/v1.0.0/version interface, parsed by
        // VersionCheckParser.
        return isQueryDataFromServer() ? (VersionCheckResult) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET, fullUrl("app", "v1.0.0", "version"),
                new VersionCheckParser()) : null;
    }

    public LoginResult logIn(LoginTask.LoginParam param) throws AbException, IOException,
    XmlPullParserException {
        log("-----------------------------------------------登录接口");
        // Sends param.mTel as phone and param.mCaptcha as captcha. The code the user types is
        // therefore checked by the server during this request.
        return isQueryDataFromServer() ? (LoginResult) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("user", "v1.0.0", "smslogin"), new LoginParser(),
                new AbNameValuePair("phone", param.mTel), new AbNameValuePair("captcha",
                        param.mCaptcha)) : (LoginResult) Utils.getLocalDataFromAssert(new LoginParser(),"login.xml");
    }

    public TicketList getTickets(int start, int count, TicketsLoader.TicketsLoaderParams params)
            throws AbException, XmlPullParserException, IOException {
        log("----------------------------------------------获取我的车票列表");
                            // The paging position comes from params.nextItemIndex, sent as start,
                            // and the status filter from params.lastItemStatus. Both are ints
                            // turned into decimal strings, so status 2 with next index 20 sends
                            // status=2 and start=20.
                            return isQueryDataFromServer() ? (TicketList) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("user/ticket", "v1.0.1", "list"),
                new TicketListParser(), new AbNameValuePair("status", String
                        .valueOf(params.lastItemStatus)), new AbNameValuePair("start",
                        String.valueOf(params.nextItemIndex))) : (TicketList) Utils
                .getLocalDataFromAssert(new TicketListParser(),"ticketList.xml");
    }

    public TicketList getTicketsUnused(int start, int count,
            TicketsLoader.TicketsLoaderParams param) throws AbException,
            XmlPullParserException, IOException {
        log("----------------------------------------------获取未使用的车牌");
        // Sends only param.p, passed through unchanged as the value of p.
        return isQueryDataFromServer() ? (TicketList) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("user/ticket", "v1.0.1", "unuse_list"),
                new TicketListParser(), new AbNameValuePair("p", param.p)) : (TicketList) Utils
                .getLocalDataFromAssert(new TicketListParser(),"ticketList_unuse.xml");
    }
    
    /***
     * 获取短信验证码
     */
    public CaptchaGetResult getCaptcha(CaptchaLoader.CaptchaLoaderParams params) 
            throws AbException,
            XmlPullParserException, IOException {
        log("----------------------------------------------获取我的验证码");
                            // Asks the server to send an SMS code. params.type travels as type and
                            // params.phoneNum as phone.
                            return isQueryDataFromServer() ? (CaptchaGetResult) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("app/captcha", "v1.0.0", "getsms"),
                new CaptchaParser(), new AbNameValuePair("type",
                        params.type),new AbNameValuePair("phone",params.phoneNum)) : (CaptchaGetResult) Utils
                .getLocalDataFromAssert(new CaptchaParser(),"captcha.xml");
    }
    
    /**
     *  检查短信验证码
     */
    public CaptchaCheckResult checkCaptcha(CaptchaCheckLoader.CaptchaCheckParams params) throws AbException, XmlPullParserException, IOException{
        log("----------------------------------------------检查验证码");
        // Sends the code the user entered together with the same type and phone pair that
        // getCaptcha used.
        return isQueryDataFromServer() ? (CaptchaCheckResult) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("app/captcha", "v1.0.0", "checksms"),
                new CaptchaCheckParser(), new AbNameValuePair("captcha",
                        params.captcha),new AbNameValuePair("type",params.type),new AbNameValuePair("phone",params.phoneNum)) : null;
    }

    /***
     * 获取广告列表
     */
    public ADList getADList(ADGetTask.ADGetTaskParam param) throws AbException,
            XmlPullParserException, IOException {
        log("----------------------------------------------获取广告列表");
        // GET with no query pairs, so the ad list depends only on the endpoint and not on param.
        return isQueryDataFromServer() ? (ADList) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("app/adv/bashi", "v1.0.4", "bigimg"),
                new ADListParser()) : (ADList) Utils.getLocalDataFromAssert(new ADListParser(),"adlist.xml");

    }

    public BusLineList getBusLines(BusLineLoader.BusLineGetParam param) throws AbException,
            XmlPullParserException, IOException {
        log("----------------------------------------------获取公交车列表");
        // Requests the page of bus lines that begins at param.mFirstIndexOfNextPage, sent as
        // start. A caller advances that index to fetch the next page.
        return isQueryDataFromServer() ? (BusLineList) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("bashi/trip", "v1.0.2", "list"),
                new BusLineListParser(), new AbNameValuePair("start", String
                        .valueOf(param.mFirstIndexOfNextPage))) : (BusLineList) Utils
                .getLocalDataFromAssert(new BusLineListParser(),"bus_lines.xml");

    }

    /***
     * 获取公交车详情
     */
    public BusLine getBusLineDetail(BusLineDetailTask.BusLineTaskParam param) throws AbException,
            XmlPullParserException, IOException {
        log("----------------------------------------------获取公交车详情");
                            // Selects one trip through tripid=param.mTrip on the v1.0.4 detail
                            // interface.
                            return isQueryDataFromServer() ? (BusLine) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("bashi/trip", "v1.0.4", "detail"),
                new BusLineDetailParser(), new AbNameValuePair("tripid",
                        param.mTrip)) : (BusLine) Utils
                .getLocalDataFromAssert(new BusLineDetailParser(),"bus_lines.xml");
    }

    public TicketCalendar getTicketCalendar(TicketCalendarTask.TicketCalendarTaskParam param)
            throws AbException, XmlPullParserException, IOException {
        // The trip is identified by param.mId, sent as tripid. The calendar is parsed by
        // TicketCalendarParser.
        return isQueryDataFromServer() ? (TicketCalendar) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("bashi/trip", "v1.0.0", "calendar"),
                new TicketCalendarParser(), new AbNameValuePair("tripid",
                        param.mId)) : (TicketCalendar) Utils
                .getLocalDataFromAssert(new TicketCalendarParser(),"calendar2.xml");
    }

    public TicketPrice computeTicketPrice(TIcketPriceComputeTask.TicketPriceComputeTaskParam param)
            throws AbException, XmlPullParserException, IOException {
        // Booleans go out as "1" or "0". For example, mIsContainsToday true with
        // isRcommendDiscount false gives hastoday=1 and recommend_discount=0. The trip, discount
        // and bus identifiers are passed as strings unchanged.
        return isQueryDataFromServer() ? (TicketPrice) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("bashi/trip/order", "v1.0.3",
                        "price"), new TicketPriceParser(), new AbNameValuePair(
                        "tripid", param.mTripId), new AbNameValuePair(
                        "discount_number", param.mDiscountId),
                new AbNameValuePair("hastoday",
                        param.mIsContainsToday ? "1" : "0"),
                        new AbNameValuePair("recommend_discount",
                                param.isRcommendDiscount ? "1" : "0"),
                                new AbNameValuePair("busid",
                                        param.mBusIds)) : (TicketPrice) Utils
                .getLocalDataFromAssert(new TicketPriceParser(),"ticketPrice.xml");
    }

    public TicketOrderResult orderTickets(TicketOrderTask.TicketOrderParam param)
            throws AbException, XmlPullParserException, IOException {
        // Order fields are read from param.mPrice through its getters while the pairs are built,
        // so mPrice must be non-null before this call. Numeric fields such as order_price, payway
        // and card_count are sent as decimal strings from String.valueOf. hastoday uses the same
        // "1"/"0" encoding as computeTicketPrice.
        return isQueryDataFromServer() ? (TicketOrderResult) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("bashi/trip/order", "v1.0.3",
                        "submit"), new TicketOrderParser(),
                new AbNameValuePair("tripid", param.mTripId),
                new AbNameValuePair("busid", param.mBusIds),
                new AbNameValuePair("up", param.upNo),
                new AbNameValuePair("discount_number", param.mPrice.getmDiscountNo()),
                new AbNameValuePair("order_price", String.valueOf(param.mPrice.getmOrderTotal())),
                new AbNameValuePair("free", String.valueOf(param.mPrice.getDiscountFree())),
                new AbNameValuePair("hastoday",
                        param.mIsContainsToday ? "1" : "0"),
                        new AbNameValuePair("payway", String
                                .valueOf(param.mPayType)),
                                new AbNameValuePair("card_count", String.valueOf(param
                                        .getCartCount())),
                                        new AbNameValuePair("free", String.valueOf(param
                                                .getFree())),
                                                new AbNameValuePair("free_type", param.mFreeType),
                                                new AbNameValuePair("down", param.downNo))
                                                : (TicketOrderResult) Utils.getLocalDataFromAssert(new TicketOrderParser(),"orderTicket.xml");
    }

    public OrderCheckResult checkTicket(OrderCheckTask.CheckOrderTaskParam param)
            throws AbException, XmlPullParserException, IOException {
        // Looks up one order by param.mOrderNo, sent as order_number, on the user/order check
        // interface.
        return isQueryDataFromServer() ? (OrderCheckResult) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("user/order", "v1.0.0",
                        "check"), new OrderCheckParser(),
                new AbNameValuePair("order_number", param.mOrderNo))
                : (OrderCheckResult) Utils.getLocalDataFromAssert(new OrderCheckParser(),"orderTicket.xml");
    }

    public DiscountList queryDiscountList(DiscountLoader.DiscountLoaderParams param)
            throws AbException, XmlPullParserException, IOException {
        // param.isUserChooseDiscount picks between two endpoints that share one parser. When it is
        // true, the select interface receives the price and busid, for example price=12 with the
        // chosen buses. When it is false, the list interface receives a start index and type for
        // paging through the user's discounts. Both branches return a DiscountList.
        return isQueryDataFromServer() ? (param.isUserChooseDiscount ? (DiscountList) new HttpWorker().request(
                HttpWorker.RequestType.REQUEST_TYPE_GET,
                fullUrl("user/discount", "v1.0.2",
                        "select"), new DiscountListParser(),
                        new AbNameValuePair("price", String.valueOf(param.price)),
                        new AbNameValuePair("busid", param.mBusIds)) : (DiscountList) new HttpWorker().request(
                                HttpWorker.RequestType.REQUEST_TYPE_GET,
                                fullUrl("user/discount", "v1.0.2",
                                        "list"), new DiscountListParser(),
                                        new AbNameValuePair("start", String.valueOf(param.index)),
                                        new AbNameValuePair("type", param.type))) : (DiscountList) Utils.getLocalDataFromAssert(new DiscountListParser(),"discount.xml");
    }

    public HttpResult feedBack(FeedBackTask.FeedBackParam param)
            throws AbException, IOException {
        log("----------------------------------------------意见反馈");
        // Always goes to the server, whatever isQueryDataFromServer returns. The user's phone and
        // the feedback text travel as GET query pairs, and the reply is a generic HttpResult from
        // HttpResultParser.
        return (HttpResult) new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET, fullUrl("app",
                "v1.0.1", "suggest"), new HttpResultParser(),
                new AbNameValuePair("phone", param.mPhone),
                new AbNameValuePair("content", param.mContent));
    }
}
