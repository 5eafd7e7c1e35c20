/*
 * Exercises the custom-bus tab of MainActivityNew and the demand page opened from search results.
 * morningList switches to tab 1 and walks the fragment managers down to the CustomBusHomeFragment
 * child whose arguments mark it as the morning list. It then waits until that list holds more than
 * its header and footer rows. The sign-up test follows the started intents through SignupActivity
 * and back to the reloaded list. The period test moves the default time zone so that local time is
 * afternoon, and restores it afterwards.
 */
package com.draronia.abcustombus.custombus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.buyingticket.POI;
import com.draronia.abcustombus.buyingticket.SearchResultActivity;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.more.NewLineCollectActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/** J6 signing up for a planned line from the 定制 tab, J7 the custom-line demand page. */
@RunWith(RobolectricTestRunner.class)
public class CustomBusTest {
    private static final String PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(PHONE);
    }

    /** The morning list of the 定制 tab, once the stand-in's lines are in it. */
    private ListView morningList(final MainActivityNew main) throws Exception {
        // Tab 1 is the custom tab. Its fragments appear only after the switch, so they are found
        // by polling.
        main.switchTab(1);
        final Fragment[] morning = new Fragment[1];
        // The lambda stores its result in a one-element array, because captured locals must be
        // effectively final.
        Server.idleUntil(() -> {
            for (Fragment home : main.getSupportFragmentManager().getFragments()) {
                // The child fragment list can still be null before the children attach. That home
                // fragment is then skipped and the poll runs again.
                if (home instanceof CustomBusHomeFragment && home.getChildFragmentManager().getFragments() != null) {
                    for (Fragment f : home.getChildFragmentManager().getFragments()) {
                        // Entries in getFragments can be null. Only the child whose
                        // EXTRA_ISMORNING argument is true is kept.
                        if (f != null && f.getArguments().getBoolean(CustomBusChildFragment.EXTRA_ISMORNING)) {
                            morning[0] = f;
                        }
                    }
                }
            }
            // Finding the fragment is not enough: its view must also exist before the list inside
            // it can be looked up.
            return morning[0] != null && morning[0].getView() != null;
        });
        final ListView list = ((PullToRefreshListView) morning[0].getView().findViewById(R.id.list_view))
                .getRefreshableView();
        // Header and footer rows count in the adapter, so a count above them means line rows have
        // arrived.
        Server.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /**
     * Scans every adapter position, headers included, for a BusLine with the given id, skipping
     * other items. It returns -1 when the line is absent, so the line can be found again after a
     * reload rebuilds the list.
     */
    private int positionOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BusLine && id.equals(((BusLine) item).mId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void signUpFromTheCustomTab() throws Exception {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final ListView list = morningList(main);
        // The first position after the headers is the first line row.
        int position = list.getHeaderViewsCount();
        final BusLine line = (BusLine) list.getAdapter().getItem(position);
        assertFalse(line.isSigned());
        // mSignCount is a numeric string. Its value is kept to check that signing up raises it by
        // exactly one.
        final int count = Integer.parseInt(line.mSignCount);

        View row = list.getAdapter().getView(position, null, list);
        // Clicking the row only records the SignupActivity intent on the shadow. That intent is
        // then used to build the activity by hand.
        list.performItemClick(row, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), intent.getComponent().getClassName());

        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, intent).setup().get();
        signup.findViewById(R.id.sign_up).performClick();
        // The sign-up request completes asynchronously, and the activity is finishing once it
        // succeeds.
        Server.idleUntil(signup::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

        // ACTION_UPDATE reloads the list from the stand-in
        Server.idleUntil(() -> {
            int p = positionOf(list, line.mId);
            return p >= 0 && ((BusLine) list.getAdapter().getItem(p)).isSigned();
        });
        int p = positionOf(list, line.mId);
        View signedRow = list.getAdapter().getView(p, null, list);
        assertEquals("已报名", ((TextView) signedRow.findViewById(R.id.sign_up)).getText().toString());
        // The count label must contain the old count plus one followed by 人; for example, 5
        // becomes 6人.
        assertTrue(((TextView) signedRow.findViewById(R.id.sign_up_count)).getText().toString()
                .contains((count + 1) + "人"));

        // a second sign-up for the same line is not offered
        list.performItemClick(signedRow, p, p);
        // Opening the signed line again still starts SignupActivity, but there its button shows
        // the signed label and is disabled.
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView button = (TextView) again.findViewById(R.id.sign_up);
        assertEquals("已报名", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void theTabOpensOnThePeriodOfTheDay() throws Exception {
        // The default zone is global JVM state, so it is saved here and restored in finally for
        // the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now afternoon, the evening period
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset makes local hour 15 for any UTC hour. Adding 36 keeps the dividend positive,
        // and subtracting 12 keeps the offset within −12..+11. For UTC hour 20: (15 − 20 + 36) %
        // 24 − 12 = −5, and 20 − 5 = 15. For UTC hour 2: 49 % 24 − 12 = −11, which gives 15 on the
        // previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - utcHour + 36) % 24 - 12)));
        try {
            MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
            main.switchTab(1);
            final ViewPager[] pager = new ViewPager[1];
            Server.idleUntil(() -> {
                for (Fragment home : main.getSupportFragmentManager().getFragments()) {
                    if (home instanceof CustomBusHomeFragment && home.getView() != null) {
                        pager[0] = (ViewPager) home.getView().findViewById(R.id.viewpager);
                    }
                }
                return pager[0] != null;
            });
            // At local 15:00 the pager must open on item 1.
            assertEquals(1, pager[0].getCurrentItem());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void demandPageCarriesPickedPlacesAndPhone() {
        Gson gson = new Gson();
        // Gson builds each POI directly with the name, region and lnglat that the demand URL has
        // to carry.
        POI start = gson.fromJson("{\"name\":\"回龙观地铁站\",\"region\":\"昌平区\",\"lnglat\":\"116.336900,40.071200\"}", POI.class);
        POI end = gson.fromJson("{\"name\":\"国贸大厦\",\"region\":\"朝阳区\",\"lnglat\":\"116.461500,39.909000\"}", POI.class);
        Intent search = new Intent().putExtra("EXTRA_POI_START", start).putExtra("EXTRA_POI_END", end);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();

        // The custom-line button starts NewLineCollectActivity with the demand URL in the web_url
        // extra. The contains checks match the raw names, so the values are expected in the URL
        // without percent-encoding.
        result.findViewById(R.id.custom_busline).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(NewLineCollectActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("web_url");
        assertTrue(url, url.startsWith("https://bc.custombus.example/bashi/plan/demand?"));
        assertTrue(url, url.contains("start=回龙观地铁站&start_region=昌平区&start_lnglat=116.336900,40.071200"));
        assertTrue(url, url.contains("end=国贸大厦&end_region=朝阳区&end_lnglat=116.461500,39.909000"));
        assertTrue(url, url.contains("phone=" + PHONE));

        NewLineCollectActivity web = Robolectric.buildActivity(NewLineCollectActivity.class, intent).setup().get();
        // The web screen must load exactly the URL it was given, as the WebView shadow's last
        // loaded URL shows.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
