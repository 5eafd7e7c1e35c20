/*
 * Exercises MoreActivity under Robolectric in three areas: logging out through the confirm dialog,
 * help rows that open WebActivity pages, and the manual version check. setUp resets the Server
 * double and clears the shared VersionChecker instance before each test. The version tests click
 * the version panel, let the asynchronous check finish through Server, and then inspect the latest
 * AlertDialog and any started intent.
 */
package com.draronia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.util.VersionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16 logout, J24 help pages, J26 manual update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
        VersionChecker.getInstance().clear();
    }

    @Test
    public void logoutClearsSession() throws Exception {
        Server.login("13800000000");
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        View logInOut = activity.findViewById(R.id.log_in_out);
        // The row is visible when logged in; helpRowsOpenTheirPages shows it GONE without a login.
        assertEquals(View.VISIBLE, logInOut.getVisibility());

        logInOut.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted after the confirm click before the session
        // and intent are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SettingsManager.getInstance().isLogin());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), home.getComponent().getClassName());
        // A default of -1 makes a missing extra fail here instead of passing as 0.
        assertEquals(0, home.getIntExtra("EXTRA_INDEX", -1));
    }

    @Test
    public void helpRowsOpenTheirPages() {
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.log_in_out).getVisibility());
        // Each row holds a clickable view id, the title WebActivity should show and the URL it
        // should load.
        Object[][] rows = {
                {R.id.normal_questions, "常见问题", "http://bus.example/files/app/question.html"},
                {R.id.user_agreement, "使用协议", "http://bus.example/files/app/fwxy.html"},
                {R.id.user_guid, "用户指南", "http://bus.example/files/app/guide.html"},
                {R.id.about_us, "关于我们", "http://bus.example/files/app/aboutus.html"}};
        for (Object[] row : rows) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            activity.findViewById((Integer) row[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

            // The captured intent is used to build the page, so the title and URL checks prove
            // they travel in the intent's extras.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(row[1], ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());
            assertEquals(row[2], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        // The version document is fetched first, so the expected title and download URL come from
        // the same data the check reads.
        String version = Server.get(Server.XML_HOST + "/app/v1.0.0/version");
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        activity.findViewById(R.id.version_panel).performClick();
        // The check answers asynchronously, so the test idles until a dialog exists.
        Server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // the result keeps its newer version through a parcel
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(HttpRequester.getInstance().checkVersion(), 0);
        // Rewinding to position 0 is needed before reading; without it the read would start after
        // the written data.
        parcel.setDataPosition(0);
        assertTrue(((VersionCheckResult) parcel.readParcelable(getClass().getClassLoader())).hasNewVersion());
        assertEquals(Server.tag(version, "title"), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The update opens the download link with a view intent, not a screen inside the app.
        assertEquals(Server.tag(version, "url"), download.getDataString());
    }

    @Test
    public void newerVersionAfterLeavingShowsNoDialog() throws Exception {
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        activity.findViewById(R.id.version_panel).performClick();
        // The activity finishes while the check is still pending, and only then is the reply let
        // through, so no dialog may appear for a screen that is leaving.
        activity.finish();
        Server.finishRequests();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // The status=N call comes before the activity exists, so the click's check sees that
        // state.
        Server.get(Server.JSON_HOST + "/stub/version?status=N");
        VersionChecker.getInstance().clear();
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        activity.findViewById(R.id.version_panel).performClick();
        Server.finishRequests();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
