/*
 * Robolectric test that DiscountListDefaultActivity shows one pager page per coupon state, each
 * with its own list. The helpers go from a page index to its fragment by the FragmentPagerAdapter
 * tag, then to the PullToRefreshListView's inner ListView. They then unwrap the
 * HeaderViewListAdapter, so item positions skip the header rows.
 */
package com.draronia.abcustombus.mine.mydiscounts.defaultDiscount;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.types.Discount;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20 my coupons by state, against the stand-in's demo account. */
@RunWith(RobolectricTestRunner.class)
public class DiscountListDefaultActivityTest {
    private static final String DEMO_PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(DEMO_PHONE);
    }

    /**
     * The tag has the form "android:switcher:<pager id>:<position>". The lookup returns null for a
     * page not yet created, and coupons() would then throw NullPointerException.
     */
    private static Fragment page(DiscountListDefaultActivity activity, int position) {
        // FragmentPagerAdapter's tag for the page at this position
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static ListAdapter coupons(DiscountListDefaultActivity activity, int position) {
        ListView list = ((PullToRefreshListView) page(activity, position).getView().findViewById(R.id.list_view)).getRefreshableView();
        // The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter, so
        // getWrappedAdapter gives rows indexed from 0 without headers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String couponName(DiscountListDefaultActivity activity, int position, int row) {
        return ((Discount) coupons(activity, position).getItem(row)).name;
    }

    @Test
    public void eachTabListsTheCouponsOfItsState() throws Exception {
        DiscountListDefaultActivity activity = Robolectric.buildActivity(DiscountListDefaultActivity.class).setup().get();
        // The three pages load on their own, so the test waits until every count matches the
        // seeded data: 2 on page 0 and 1 each on pages 1 and 2.
        Server.idleUntil(() -> coupons(activity, 0).getCount() == 2 && coupons(activity, 1).getCount() == 1
                && coupons(activity, 2).getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.switch_tab_label_root).getVisibility());
        // Row 0 of pages 1 and 2 identifies which coupon ended up in each state.
        assertEquals("8元优惠券", couponName(activity, 1, 0));
        assertEquals("3元优惠券", couponName(activity, 2, 0));
    }
}
