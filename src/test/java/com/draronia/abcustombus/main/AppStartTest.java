/*
 * Launches the app as the launcher would and checks the tabbed screen it reaches. start resolves
 * the package's single MAIN/LAUNCHER activity and builds it. It then runs the main looper for
 * three seconds so the boot screen can finish and start its successor, and builds MainActivityNew
 * from that started intent. The tests then use the tab indicator, a login round trip and an
 * onNewIntent extra. screenshot renders the laid-out window into a PNG file.
 */
package com.draronia.abcustombus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.mytickets.MyTicketHomeFragment;
import com.draronia.abcustombus.widgets.BootActivity;
import com.draronia.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's launcher opens the tabbed main screen. {@link #launcherOpensMainScreen}
 * is also the README's start command, which leaves the screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // There is no login here, so the ticket tab test can see the request to log in.
        Server.reset();
    }

    /** Starts the app as Android does: the MAIN/LAUNCHER activity, then whatever it starts. */
    private MainActivityNew start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Requiring exactly one launcher entry makes get(0) unambiguous.
        assertEquals(1, launchers.size());
        // setClassName makes the intent explicit, so getComponent below is not null.
        launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        Activity boot = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The looper does not advance on its own. Idling three seconds runs the work posted within
        // that time, during which the boot screen must finish and start the next activity.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(boot.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue of started activities.
        Intent next = shadowOf(boot).getNextStartedActivity();
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class, next).setup();
        return main.get();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void launcherOpensMainScreen() throws Exception {
        final MainActivityNew main = start();
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildCount());
        final PullToRefreshListView lines = (PullToRefreshListView) main.findViewById(R.id.list_view);
        final ListView list = lines.getRefreshableView();
        // Waits for line rows beyond the headers and footers, for the refresh to end and for the
        // pull header to scroll back to 0, so the screenshot shows the settled list.
        Server.idleUntil(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && !lines.isRefreshing() && lines.getScrollY() == 0);
        assertEquals("爱帮巴士", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
        screenshot(main, new File("target/start.png"));
    }

    @Test
    public void ticketTabAsksForLoginThenShowsTickets() throws Exception {
        MainActivityNew main = start();
        ViewGroup indicator = (ViewGroup) main.findViewById(R.id.tabmain_indicator);
        // With no one logged in, tapping tab 2 starts LoginActivity instead of switching tabs.
        indicator.getChildAt(2).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is done on Server first, then RESULT_OK is delivered. After that the title must be
        // the tickets title and tab 2 must be selected.
        Server.login(Server.DEMO_PHONE);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("车票", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
        assertTrue(indicator.getChildAt(2).isSelected());
    }

    @Test
    public void extraIndexSwitchesTab() throws Exception {
        MainActivityNew main = start();
        // EXTRA_INDEX 3 selects the last of the four tabs.
        main.onNewIntent(new Intent().putExtra("EXTRA_INDEX", 3));
        assertEquals("个人中心", ((TextView) main.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void backDuringTheSplashOpensNothing() throws Exception {
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class).setup();
        // Back is pressed and the activity destroyed before the looper runs, so the pending start
        // must never fire afterwards.
        boot.get().onBackPressed();
        boot.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(boot.get()).getNextStartedActivity());
    }

    /**
     * Renders at a fixed 480x800 size: measures with EXACTLY specs, lays out at that size and
     * draws into an ARGB_8888 bitmap of the same size. mkdirs creates target/ when it is missing,
     * and try-with-resources closes the stream after the PNG is written, where the quality value
     * has no effect.
     */
    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
