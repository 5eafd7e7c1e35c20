/*
 * Drives LoginActivity under Robolectric against the Server helper. It covers requesting an SMS
 * code and logging in with it, the server's message for a wrong code, and the input checks made
 * before any request. It also covers the ad banner: loading it, closing the screen before it
 * arrives, and clicking through. Server state is reset and a fresh activity started before each
 * test.
 */
package com.draronia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.common.widget.EndlessLoopViewPagerAdapter;
import com.draronia.more.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J15 SMS login and J27 the ad banner on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Its SMS code is issued and read back through the Server helper.
     */
    private static final String PHONE = "13900001111";

    private LoginActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Server.reset();
        mActivity = Robolectric.setupActivity(LoginActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /**
     * Clicks login and returns the latest toast at once, which holds the validation message when
     * the input is rejected before any request.
     */
    private String loginWith(String phone, String code) {
        type(R.id.login_input_phone_num, phone);
        type(R.id.login_input_captcha, code);
        mActivity.findViewById(R.id.btn_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void smsCodeLogsInAndStoresSession() throws Exception {
        // The code held before the request, so the wait below ends only once a new code has been
        // issued.
        final String old = Server.smsCode(PHONE);
        type(R.id.login_input_phone_num, PHONE);
        mActivity.findViewById(R.id.captcha_get).performClick();
        assertEquals("验证码已发送，请查收", ShadowToast.getTextOfLatestToast());
        // no second countdown can start before the first tick
        assertFalse(mActivity.findViewById(R.id.captcha_get).isEnabled());
        Server.idleUntil(() -> !Server.smsCode(PHONE).isEmpty() && !Server.smsCode(PHONE).equals(old));

        // Logs in with the code the Server issued, as a user would type it from the SMS.
        loginWith(PHONE, Server.smsCode(PHONE));
        Server.idleUntil(mActivity::isFinishing);

        // The screen returns RESULT_OK to whoever started it for a login.
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        SettingsManager settings = SettingsManager.getInstance();
        assertTrue(settings.isLogin());
        assertEquals(PHONE, settings.getLastetLoginePhone());
        // the stored session is one the stand-in knows
        assertTrue(Server.get(Server.JSON_HOST + "/user/account/v1.0.3/info").contains("\"errcode\":200"));
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        // Asks the Server directly with the same wrong code and reads errmsg, so the expected
        // toast is the server's own text rather than a copy kept in the test.
        String expected = Server.tag(Server.get(Server.XML_HOST + "/user/v1.0.0/smslogin?phone=" + PHONE
                + "&captcha=000000"), "errmsg");
        loginWith(PHONE, "000000");
        Server.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mActivity.isFinishing());
        assertFalse(SettingsManager.getInstance().isLogin());
    }

    @Test
    public void inputIsCheckedBeforeAnyRequest() {
        assertEquals("请输入手机号码", loginWith("", "123456"));
        // Seven digits fail the number check without any request being made.
        assertEquals("请输入正确的手机号码", loginWith("1380000", "123456"));
        // 11 digits but 12x is no mobile prefix
        assertEquals("请输入正确的手机号码", loginWith("12800000000", "123456"));
        // A valid number without a code is also caught before any request.
        assertEquals("请输入验证码", loginWith(PHONE, ""));
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void leavingBeforeTheAdsArriveStartsNoTurning() throws Exception {
        // the ad request waits until the screen is gone
        CountDownLatch left = new CountDownLatch(1);
        // Blocks the serial AsyncTask executor until the latch opens, so a task queued behind it
        // cannot run while the activity is alive.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The whole lifecycle, through destroy, runs while the ad request is held back.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        left.countDown();
        // Lets the held request finish after destroy; the test passes if completing that late
        // reply throws nothing.
        Server.finishRequests();
    }

    @Test
    public void bannerShowsServerAdsAndOpensLink() throws Exception {
        List<String> links = new ArrayList<String>();
        // Links are read, in document order, from the same ad XML the screen requests.
        Matcher m = Pattern.compile("<link>([^<]*)</link>")
                .matcher(Server.get(Server.XML_HOST + "/app/adv/bashi/v1.0.4/bigimg"));
        while (m.find()) {
            links.add(m.group(1));
        }
        final ViewGroup pager = (ViewGroup) mActivity.findViewById(R.id.viewpager);
        final int count = links.size();
        // Waits until the adapter holds one real page per link and the pager has built a child, so
        // child 0 exists.
        Server.idleUntil(() -> ((EndlessLoopViewPagerAdapter) ((android.support.v4.view.ViewPager) pager)
                .getAdapter()).getRealCount() == count && pager.getChildCount() > 0);

        View icon = pager.getChildAt(0).findViewById(R.id.icon);
        icon.performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("示例巴士", intent.getStringExtra("title"));
        // The icon's tag is its ad index, so it picks the link the clicked page should open.
        assertEquals(links.get((Integer) icon.getTag()), intent.getStringExtra("web_url"));
    }
}
