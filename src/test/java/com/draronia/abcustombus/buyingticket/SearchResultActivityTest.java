/*
 * Opens SearchResultActivity under Robolectric with start and end places chosen by the hour, so
 * the searched direction matches the page shown at launch. Each period has its own
 * SearchResultFragment, told apart by its EXTRA_ISMORNING argument; page finds one by that flag,
 * and pullList gets its list. The first test waits for data rows, checks the first one, and calls
 * the pull-up handler directly to reach the end of paging. The second test checks that the pager
 * and the morning/evening selectors stay in step in both directions.
 */
package com.draronia.abcustombus.buyingticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.types.BusLine;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J3 searching lines between two places, paged, with the morning/evening pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private SearchResultActivity result;
    /**
     * Hours 0 to 11 count as morning; this decides both the searched direction and the expected
     * start page.
     */
    private final boolean isMorning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;

    /**
     * Only the page on screen loads, so the trip searched is the one running at this time of day:
     * T101 回龙观 → 中关村 in the morning, T102 back in the evening.
     */
    @Before
    public void setUp() throws Exception {
        Server.reset();
        Gson gson = new Gson();
        POI hlg = gson.fromJson("{\"name\":\"回龙观地铁站\",\"city\":\"北京市\",\"region\":\"昌平区\",\"lnglat\":\"116.336900,40.071200\"}", POI.class);
        POI zgc = gson.fromJson("{\"name\":\"中关村大街\",\"city\":\"北京市\",\"region\":\"海淀区\",\"lnglat\":\"116.322400,39.984000\"}", POI.class);
        // Morning searches 回龙观 → 中关村 and evening the reverse, so the visible page has a matching
        // trip.
        Intent intent = new Intent().putExtra("EXTRA_POI_START", isMorning ? hlg : zgc)
                .putExtra("EXTRA_POI_END", isMorning ? zgc : hlg);
        result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private SearchResultFragment page(boolean morning) {
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment
                    && f.getArguments().getBoolean(SearchResultFragment.EXTRA_ISMORNING) == morning) {
                return (SearchResultFragment) f;
            }
        }
        // Null when no attached fragment has that flag; callers then fail on getView.
        return null;
    }

    private PullToRefreshListView pullList(SearchResultFragment page) {
        return (PullToRefreshListView) page.getView().findViewById(R.id.list_view);
    }

    @Test
    public void searchFillsTheListAndPagingEndsWithDataOver() throws Exception {
        SearchResultFragment shown = page(isMorning);
        final PullToRefreshListView pull = pullList(shown);
        final ListView list = pull.getRefreshableView();
        // Counts only rows beyond the headers and footers, so a list holding just those does not
        // end the wait.
        Server.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // an exact match of both ends comes first, in segment "2"
        BusLine first = (BusLine) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(isMorning ? "T101" : "T102", first.mId);
        assertEquals("2", first.mDataType);
        assertEquals(View.GONE, shown.getView().findViewById(R.id.empty_view).getVisibility());

        // the stand-in's lines fit on one page, so a pull-up finds no more
        shown.onPullUpToRefresh(pull);
        // Paging with nothing more to load shows the data_over string as a toast.
        assertEquals(result.getString(R.string.data_over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerStartsOnThePeriodOfTheDayAndFollowsTheSwitch() {
        ViewPager pager = (ViewPager) result.findViewById(R.id.viewpager);
        // Page 0 holds the morning lines and page 1 the evening ones.
        assertEquals(isMorning ? 0 : 1, pager.getCurrentItem());
        assertEquals(isMorning, result.findViewById(R.id.morning_view).isSelected());

        // Clicking the other period's panel must turn the pager to that page.
        result.findViewById(isMorning ? R.id.evenings_panel : R.id.mornings_panel).performClick();
        assertEquals(isMorning ? 1 : 0, pager.getCurrentItem());

        // Setting the page in code must move the selection too, so the selectors follow swipes as
        // well as clicks.
        pager.setCurrentItem(isMorning ? 0 : 1);
        assertTrue(result.findViewById(isMorning ? R.id.morning_view : R.id.evenings_view).isSelected());
    }
}
