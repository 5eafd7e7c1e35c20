package com.draronia.abcustombus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.draronia.abcustombus.manager.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helpers: talk to the server stand-in (stubs/server) directly, and run the main looper until
 * a screen has what a request brought.
 */
public final class Server {
    public static final String XML_HOST = "https://bc.bus-api.example:8502";
    public static final String JSON_HOST = "https://bc.custombus.example:8502";
    /** The seeded account: 50 yuan balance, coupons D1001-D1004, count cards K1001-K1004, tickets 8800000001-4. */
    public static final String DEMO_PHONE = "13800000000";

    private Server() {
    }

    public static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("sessionid", SettingsManager.getInstance().getSession());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    /** Restores the stand-in's seed data and logs the app out. */
    public static void reset() throws Exception {
        // Requests that an earlier test left running come back first, so that their answers (a
        // 40002 logs out) land before this test logs in.
        finishRequests();
        SettingsManager.getInstance().logout();
        get(JSON_HOST + "/stub/reset");
    }

    /** Lets the XML requests started so far (AsyncTasks) finish and their answers arrive. */
    public static void finishRequests() throws Exception {
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The SMS code the stand-in last issued to this phone. */
    public static String smsCode(String phone) {
        return get(JSON_HOST + "/stub/smscode?phone=" + phone).trim();
    }

    /** Logs the app in as this phone through the stand-in's own SMS login. */
    public static void login(String phone) throws Exception {
        get(XML_HOST + "/app/captcha/v1.0.0/getsms?type=100&phone=" + phone);
        String xml = get(XML_HOST + "/user/v1.0.0/smslogin?phone=" + phone + "&captcha="
                + URLEncoder.encode(smsCode(phone), "UTF-8"));
        SettingsManager settings = SettingsManager.getInstance();
        settings.setSessionID(tag(xml, "sessionid"));
        settings.setUID(tag(xml, "uid"));
        settings.setLasteLoginPhone(phone);
    }

    public static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Runs the main looper, letting network threads answer, until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock too, so animation frames run (pull-to-refresh calls its
            // listener only once its scroll animation has ended).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the screen");
    }
}
