/*
 * Drives the buying-ticket tab inside MainActivityNew under Robolectric against the seeded test
 * server. setUp resets the server and starts the activity. It then finds the tab's fragment, its
 * pull-to-refresh list and the header row that holds the search panel, and waits until recommended
 * lines appear. Every test reads state through lineIds and that header, and pick answers the place
 * picker directly. Expectations follow the clock: before noon the morning lines and selector are
 * expected. Tests that mock the location rely on tearDown, because AbCustomBusSetting.MockLoc is
 * static.
 */
package com.draronia.abcustombus.buyingticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.types.BusLine;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J1 the 购票 tab's recommended lines, the search button's J3 check, and the rules the tab rests on
 * (morning/evening default by time, start/end swap). Stand-in lines: T101, T103 morning; T102, T104
 * evening.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyingTicketHomeFragmentTest {
    private MainActivityNew main;
    /**
     * Set in setUp; text and pick look up their fields inside it, so every test needs it non-null.
     */
    private View header;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Logs out and restores the seed data, so each test starts with the same lines and no
        // session.
        Server.reset();
        main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Stays null if no such fragment is attached, and the view lookup below then throws
        // NullPointerException.
        BuyingTicketHomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyingTicketHomeFragment) {
                home = (BuyingTicketHomeFragment) f;
            }
        }
        pull = (PullToRefreshListView) home.getView().findViewById(R.id.list_view);
        list = pull.getRefreshableView();
        // the list's own pull header comes first, then the tab's header view
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // Builds each header from the adapter rather than from laid-out children, so the
            // search works before any layout pass.
            View view = list.getAdapter().getView(i, null, list);
            if (view.findViewById(R.id.search_param_panel) != null) {
                header = view;
            }
        }
        // Runs the main looper for up to 10 s; setUp fails if no BusLine arrives.
        Server.idleUntil(() -> lineIds().size() > 0);
    }

    @After
    public void tearDown() {
        // MockLoc is static, so leaving isMock true would feed the mocked coordinates to later
        // tests.
        AbCustomBusSetting.MockLoc.isMock = false;
    }

    @Test
    public void loginBroadcastReloadsTheLinesNearTheNewLocation() throws Exception {
        // Expects exactly two lines before the reload, for example [T101, T103] in the morning,
        // which should become [T103, T101].
        List<String> before = lineIds();
        // at 国贸 the other line of each period boards nearer, so it comes first
        AbCustomBusSetting.MockLoc.isMock = true;
        AbCustomBusSetting.MockLoc.lng = 116.4615;
        AbCustomBusSetting.MockLoc.lat = 39.909;
        // The login broadcast makes the tab reload, and it now sees the mocked position set above.
        main.sendBroadcast(new Intent("ACTION_LOGIN"));
        final List<String> reversed = Arrays.asList(before.get(1), before.get(0));
        // Also waits for the refresh indicator to stop, so a list that is still being replaced
        // cannot satisfy the check.
        Server.idleUntil(() -> reversed.equals(lineIds()) && !pull.isRefreshing());
    }

    private List<String> lineIds() {
        List<String> ids = new ArrayList<String>();
        // Walks every adapter position, headers included, and keeps only BusLine items, so header
        // rows drop out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BusLine) {
                ids.add(((BusLine) item).mId);
            }
        }
        return ids;
    }

    private String text(int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private static POI poi(String name, String lnglat) {
        // Builds the POI through Gson with city fixed to 北京市. name and lnglat are pasted in
        // unescaped, so they must not contain quotes.
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"city\":\"北京市\",\"lnglat\":\"" + lnglat + "\"}", POI.class);
    }

    /** Taps a field, as the user does, and hands back the place SearchInputActivity would return. */
    private void pick(int field, POI poi) {
        // The click starts SearchInputActivity for a result, and the recorded request is then
        // answered directly.
        header.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchInputActivity.class.getName(), request.intent.getComponent().getClassName());
        // Returns the place under EXTRA_POI with RESULT_OK, the same key and code
        // SearchInputActivity sets on a pick.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_POI", poi));
    }

    @Test
    public void recommendedLinesFillTheListForTheTimeOfDay() {
        // Hours 0 to 11 count as morning: at 11:59 T101 and T103 are expected, and at 12:00 T102
        // and T104.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        List<String> expected = morning ? Arrays.asList("T101", "T103") : Arrays.asList("T102", "T104");
        assertEquals(expected, lineIds());
        assertEquals(morning, header.findViewById(R.id.morning_view).isSelected());
        assertEquals(!morning, header.findViewById(R.id.evenings_view).isSelected());
        assertEquals(View.VISIBLE, header.findViewById(R.id.recommend_panel).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.empty_view).getVisibility());

        // The first line row sits right after the headers, so its position equals the header
        // count.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        BusLine line = (BusLine) list.getAdapter().getItem(first);
        assertEquals(line.getStartStation(), ((TextView) row.findViewById(R.id.start_station)).getText().toString());
        // The row shows the discount price prefixed with ￥.
        assertEquals("￥" + line.getmDiscountPrice(), ((TextView) row.findViewById(R.id.ticket_price_discount)).getText().toString());
    }

    @Test
    public void morningEveningSwitchShowsTheOtherPeriodsLines() {
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        // Clicks the panel of the period not shown, so the list must switch to the other pair.
        header.findViewById(morning ? R.id.evenings_panel : R.id.mornings_panel).performClick();
        assertEquals(morning ? Arrays.asList("T102", "T104") : Arrays.asList("T101", "T103"), lineIds());
        assertEquals(!morning, header.findViewById(R.id.morning_view).isSelected());
    }

    @Test
    public void searchWithBothEndsEmptyIsRefused() {
        // With neither end picked, the click shows a toast and starts no activity.
        header.findViewById(R.id.search).performClick();
        assertEquals("请输入出发和到达地点", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exchangeSwapsStartAndEnd() {
        pick(R.id.start, poi("回龙观地铁站", "116.336900,40.071200"));
        pick(R.id.end, poi("中关村大街", "116.322400,39.984000"));
        assertEquals("回龙观地铁站", text(R.id.start));
        assertEquals("中关村大街", text(R.id.end));

        // After the click the two texts must have traded places.
        header.findViewById(R.id.exchange).performClick();
        assertEquals("中关村大街", text(R.id.start));
        assertEquals("回龙观地铁站", text(R.id.end));
    }

    @Test
    public void searchWithOneEndOpensResultsAndClearsTheFieldsAfterwards() {
        pick(R.id.end, poi("国贸大厦", "116.461500,39.909000"));
        // Only the end is set, so the results intent must carry no start extra.
        header.findViewById(R.id.search).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getParcelableExtra("EXTRA_POI_START"));
        assertEquals("国贸大厦", ((POI) intent.getParcelableExtra("EXTRA_POI_END")).getName());

        // Advances the main looper 500 ms; the end field is expected to be empty only after that.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("", text(R.id.end));
    }
}
