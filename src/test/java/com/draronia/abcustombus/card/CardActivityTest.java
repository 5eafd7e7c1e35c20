/*
 * Drives CardActivity under Robolectric with the demo account logged in and reads back what each
 * ViewPager page shows. The static helpers go from the pager adapter to the page fragment's
 * pull-to-refresh list, and then through its header wrapper to the card adapter itself.
 * BuyCardActivityTest reuses cards and tabLabel. The lists fill after the activity is set up, so
 * every read of them waits in Server.idleUntil.
 */
package com.draronia.abcustombus.card;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.card.adapter.CardPagerAdapter;
import com.draronia.abcustombus.card.fragment.UnUsedCardFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19 my count cards by state, and J28 the usage overlay, against the stand-in's demo account. */
@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    private static final String DEMO_PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        // Resetting before login gives each test the same accounts and cards, whatever an earlier
        // test bought or switched to.
        Server.reset();
        Server.login(DEMO_PHONE);
    }

    private static Fragment page(CardActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // getFragmentAt returns the fragment the adapter holds for that position. Its getView() is
        // null until the fragment's view exists, so callers only use it inside idleUntil or after
        // it.
        return ((CardPagerAdapter) pager.getAdapter()).getFragmentAt(position);
    }

    /** The card list the page at this position shows. */
    public static ListAdapter cards(CardActivity activity, int position) {
        ListView list = ((PullToRefreshListView) page(activity, position).getView().findViewById(R.id.list_view))
                .getRefreshableView();
        // The cast relies on ListView having wrapped the adapter for header or footer rows. The
        // wrapped adapter's count leaves those rows out, so 2 means two cards.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static String cardName(CardActivity activity, int position, int row) {
        // A fresh row is built with no recycled view and no parent, so a name can be read even for
        // a row that is not laid out.
        View view = cards(activity, position).getView(row, null, null);
        return ((TextView) view.findViewById(R.id.name)).getText().toString();
    }

    public static String tabLabel(CardActivity activity, int index) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.switch_tab_label_root);
        // Labels are read by child index of the tab container, so index 0 is the first tab.
        return ((TextView) tabs.getChildAt(index)).getText().toString();
    }

    @Test
    public void eachTabListsTheCardsOfItsState() throws Exception {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        // Waits until all three pages have loaded: two cards on page 0 and one card on each of
        // pages 1 and 2.
        Server.idleUntil(() -> cards(activity, 0).getCount() == 2 && cards(activity, 1).getCount() == 1
                && cards(activity, 2).getCount() == 1);
        // The first tab's label carries the number of cards on page 0, here 2.
        assertEquals("未使用(2)", tabLabel(activity, 0));
        assertEquals("回龙观-中关村次卡", cardName(activity, 0, 0));
        assertEquals("回龙观-中关村次卡", cardName(activity, 1, 0));
        assertEquals("天通苑-国贸次卡", cardName(activity, 2, 0));

        ((ViewGroup) activity.findViewById(R.id.switch_tab_label_root)).getChildAt(2).performClick();
        // Clicking the third label moves the pager to item 2, so tab indexes and page positions
        // line up.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void anEmptyFirstPageEmptiesTheUnusedTab() throws Exception {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        Server.idleUntil(() -> cards(activity, 0).getCount() == 2);
        // Switching the account only changes what later requests return. Page 0 keeps its two
        // cards until setRefreshing reloads it.
        Server.login("13900002222"); // an account without cards
        ((UnUsedCardFragment) page(activity, 0)).setRefreshing();
        // The reload must replace the list rather than add to it, leaving zero cards.
        Server.idleUntil(() -> cards(activity, 0).getCount() == 0);
    }

    @Test
    public void usageButtonShowsTheOverlayAndATouchHidesIt() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        View panel = activity.findViewById(R.id.useage_panel);
        // The usage panel starts hidden. The first action bar button shows it, and an ACTION_DOWN
        // inside it at (10,10) hides it again.
        assertEquals(View.GONE, panel.getVisibility());
        ((ViewGroup) activity.findViewById(R.id.actionbar_buttons)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The same uptime serves as both the down time and the event time, which makes this a
        // fresh touch.
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
