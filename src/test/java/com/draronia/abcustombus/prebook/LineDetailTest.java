/*
 * Robolectric tests of TicketPreBookActivity, reached by a tap on a line in
 * BuyingTicketHomeFragment's list and by the buy-again button of TicketDetailActivity.
 * openFromHomeList loads the main activity and waits for lines. If the trip is not listed, it
 * switches between the morning and evening panels, then clicks the row and builds the booking
 * screen from the intent the main activity started. The tests check the header, station rows and
 * times, notes, hotline and photo pager, plus the dial intent and the full-screen photo dialog.
 * They also check that a failed LineDetailLoader load starts nothing, and that buy-again prefills
 * the ticket's boarding and alighting stations.
 */
package com.draronia.abcustombus.prebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.buyingticket.BuyingTicketHomeFragment;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.mytickets.LineDetailLoader;
import com.draronia.abcustombus.mytickets.TicketDetailActivity;
import com.draronia.abcustombus.mytickets.Tickets;
import com.draronia.abcustombus.types.BusLine;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * J4 a line's detail on the booking screen, reached from a recommended line; J12 buying a ticket's
 * trip again. Stand-in trip T101: 回龙观 → 龙泽 → 上地 → 中关村, hotline 4000000101.
 */
@RunWith(RobolectricTestRunner.class)
public class LineDetailTest {

    @Before
    public void setUp() throws Exception {
        // Only a reset here: the home-list tests run without a login, and the buy-again test logs
        // in on its own.
        Server.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail of a line, as a tap on its row in the 购票 tab opens it. */
    private TicketPreBookActivity openFromHomeList(String tripId) throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // The last BuyingTicketHomeFragment in the manager's list is kept; if none is found, home
        // is null and the getView call below throws.
        BuyingTicketHomeFragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyingTicketHomeFragment) {
                found = (BuyingTicketHomeFragment) f;
            }
        }
        final BuyingTicketHomeFragment home = found;
        final ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.list_view)).getRefreshableView();
        // Waits until the fragment reports at least one line before rows are searched by trip id.
        Server.idleUntil(() -> home.getAllLinesCount() > 0);
        if (positionOf(list, tripId) < 0) {
            // the line runs in the other half of the day
            View header = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
            // The panel for the half not selected now is clicked. For example, with morning_view
            // selected, evenings_panel is clicked.
            header.findViewById(header.findViewById(R.id.morning_view).isSelected()
                    ? R.id.evenings_panel : R.id.mornings_panel).performClick();
        }
        // If the trip is still not listed, position is -1 and getView fails, ending the test.
        int position = positionOf(list, tripId);
        // The position is an index into the list's own adapter, headers included, because
        // positionOf scans that same adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Server.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketPreBookActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TicketPreBookActivity.class, intent).setup().get();
    }

    private static int positionOf(ListView list, String tripId) {
        // Only BusLine items are compared, so header and other rows are skipped; the loop returns
        // the first index whose mId equals tripId, or -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BusLine && tripId.equals(((BusLine) item).mId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void detailShowsTheLinesStationsNotesAndHotline() throws Exception {
        TicketPreBookActivity prebook = openFromHomeList("T101");
        // The action bar title lies outside the content view, so it is read from the decor view.
        assertEquals("预订班车", text(prebook.getWindow().getDecorView(), R.id.actionbar_title));
        View head = prebook.findViewById(R.id.prebook_head);
        assertEquals("回龙观", text(head, R.id.start_station));
        assertEquals("中关村", text(head, R.id.end_station));
        assertEquals("07:30发车  行程约60分钟", text(head, R.id.time_info));

        ViewGroup stations = (ViewGroup) prebook.findViewById(R.id.stations_panel);
        String[] names = {"回龙观", "龙泽", "上地", "中关村"};
        // The first time is the departure, and each later stop's time carries the 约 prefix.
        String[] times = {"07:30", "约07:38", "约08:05", "约08:30"};
        // Matching the child count to the names proves there is one row per station and no extra
        // rows.
        assertEquals(names.length, stations.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(stations.getChildAt(i), R.id.station_name));
            assertEquals(times[i], text(stations.getChildAt(i), R.id.time));
        }

        ViewGroup notes = (ViewGroup) prebook.findViewById(R.id.notice_panel);
        assertEquals(3, notes.getChildCount());
        assertEquals("请提前5分钟到站候车", text(notes.getChildAt(0), R.id.text));
        assertEquals("4000000101", text(prebook.getWindow().getDecorView(), R.id.hot_service));
        assertEquals("回龙观地铁站A口东侧", text(prebook.getWindow().getDecorView(), R.id.address));
        assertEquals("回龙观", text(prebook.getWindow().getDecorView(), R.id.station_name));
    }

    @Test
    public void hotlineOpensTheDialerAndAStationPhotoOpensFullScreen() throws Exception {
        TicketPreBookActivity prebook = openFromHomeList("T101");
        prebook.findViewById(R.id.hot_service_panel).performClick();
        Intent dial = shadowOf(prebook).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the line's own hotline, the same number shown in the hot_service
        // view above.
        assertEquals("tel:4000000101", dial.getData().toString());

        ViewPager photos = (ViewPager) prebook.findViewById(R.id.realImagePanel);
        // Moving the pager forward one page should switch the caption to the next station; the
        // looper is advanced 100 ms so that work posted on the page change runs.
        photos.setCurrentItem(photos.getCurrentItem() + 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("龙泽地铁站B口", text(prebook.getWindow().getDecorView(), R.id.address));
        assertEquals("龙泽", text(prebook.getWindow().getDecorView(), R.id.station_name));

        View page = null;
        for (int i = 0; i < photos.getChildCount(); i++) {
            // Each page is found by its tag, the image URL, rather than by child index.
            if ("http://img.bus.example/st/lz1.jpg".equals(photos.getChildAt(i).getTag())) {
                page = photos.getChildAt(i);
            }
        }
        // If no child carries that tag, page stays null and the click throws.
        page.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // The latest dialog must contain an icon view, which is where the full-size image goes.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.icon));
    }

    @Test
    public void failedDetailLoadShowsTheErrorAndOpensNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Loads trip T999 directly, with null as the second argument; the test expects this load
        // to fail.
        new LineDetailLoader(activity, null).load("T999");
        // Waits for any toast, then checks that no activity was started.
        Server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buyAgainOpensBookingWithTheTicketsStations() throws Exception {
        // Login comes first because Tickets.get fetches the ticket under this phone.
        Server.login(Tickets.PHONE);
        // 8800000003: T103 天通苑北 → 国贸, boarded at 立水桥 (no 2), off at 国贸 (no 4)
        TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class,
                Tickets.intent(TicketDetailActivity.class, Tickets.get("8800000003"))).setup().get();
        detail.findViewById(R.id.buy_again).performClick();
        // The booking screen is not started within the click itself, so the test waits for a
        // recorded start before taking it.
        Server.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TicketPreBookActivity.class.getName(), intent.getComponent().getClassName());
        TicketPreBookActivity prebook = Robolectric.buildActivity(TicketPreBookActivity.class, intent).setup().get();
        // The geton and getof values come from the ticket's own stations, while the header still
        // shows the line's start, 天通苑北.
        assertEquals("立水桥", text(prebook.getWindow().getDecorView(), R.id.geton_value));
        assertEquals("国贸", text(prebook.getWindow().getDecorView(), R.id.getof_value));
        assertEquals("天通苑北", text(prebook.findViewById(R.id.prebook_head), R.id.start_station));
    }
}
