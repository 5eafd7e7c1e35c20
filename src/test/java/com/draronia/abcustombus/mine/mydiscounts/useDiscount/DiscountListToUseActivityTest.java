/*
 * Robolectric tests of DiscountListToUseActivity, opened for a price of 40.0 with coupon D1002
 * already chosen. setUp finds the EnableDiscountFragment among the activity's fragments, keeps its
 * inner ListView and waits until its adapter holds two coupons. Each test then taps a row's use
 * button and presses ok, reading the result code and intent the activity leaves when it finishes.
 * Choosing another coupon returns it in EXTRA_USER_DISCOUNT, while tapping the chosen one again
 * returns no coupon and EXTRA_IS_CANCEL_DISCOUNT true.
 */
package com.draronia.abcustombus.mine.mydiscounts.useDiscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.mine.mydiscounts.DiscountListAdapter;
import com.draronia.abcustombus.prebook.TicketPreBookActivityTest;
import com.draronia.abcustombus.types.Discount;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5 coupon choice: the usable tab marks the coupon in use; the use button picks one at a time. */
@RunWith(RobolectricTestRunner.class)
public class DiscountListToUseActivityTest {

    private DiscountListToUseActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(TicketPreBookActivityTest.PHONE);
        // a 40元 order on which the demo's 5元 and 10元 (from 30元) coupons are both usable
        Intent intent = new Intent().putExtra("EXTRA_DISCOUNT_ID", "D1002")
                .putExtra("EXTRA_PRICE", 40.0f).putExtra("EXTRA_TICKET_BUSIDS", "");
        // The three extras are read by the activity as it is created, so they must be in the
        // intent before setup() runs.
        mActivity = Robolectric.buildActivity(DiscountListToUseActivity.class, intent).setup().get();
        // The loop keeps the last EnableDiscountFragment it meets; if there is none, mList stays
        // null and the wait below throws NullPointerException.
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof EnableDiscountFragment) {
                mList = ((PullToRefreshListView) f.getView().findViewById(R.id.list_view)).getRefreshableView();
            }
        }
        // Every test starts after this wait, so both usable coupons are in the adapter before any
        // tap.
        Server.idleUntil(() -> adapter().getCount() == 2);
    }

    /**
     * The adapter is unwrapped only when the list has put a HeaderViewListAdapter around it, so
     * this works with or without headers; the cast fails if the inner adapter is not a
     * DiscountListAdapter.
     */
    private DiscountListAdapter adapter() {
        ListAdapter adapter = mList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (DiscountListAdapter) adapter;
    }

    /** Taps the use button of the coupon's row. */
    private void tapUse(String id) {
        // adapter() is called again at each step rather than cached, so each lookup sees the
        // list's current adapter.
        for (int i = 0; i < adapter().getCount(); i++) {
            if (((Discount) adapter().getItem(i)).id.equals(id)) {
                // A fresh row for position i is built with no recycled view and its use button is
                // clicked directly, so the row need not be laid out on screen.
                adapter().getView(i, null, mList).findViewById(R.id.use_discount).performClick();
                return;
            }
        }
        // An id that is not in the adapter fails the test with the id as the message, instead of
        // passing silently.
        throw new AssertionError(id);
    }

    /**
     * Presses ok and checks that the activity finished with RESULT_OK before handing back the
     * result intent; both tests read their outcome from it.
     */
    private Intent ok() {
        mActivity.findViewById(R.id.ok).performClick();
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        return shadowOf(mActivity).getResultIntent();
    }

    @Test
    public void pickingAnotherCouponReturnsIt() {
        ViewGroup tabs = (ViewGroup) mActivity.findViewById(R.id.switch_tab_label_root);
        // The first tab label carries the usable count, 2 here, matching the wait in setUp.
        assertEquals("可用（2）", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("D1002", adapter().getChoosedDiscount().id);

        tapUse("D1001");
        // After D1001 is chosen, D1002 must no longer be marked, since only one coupon is chosen
        // at a time.
        assertFalse(adapter().findDiscountBy("D1002").isChoosed);

        Discount back = ok().getParcelableExtra("EXTRA_USER_DISCOUNT");
        assertEquals("D1001", back.id);
    }

    @Test
    public void untickingTheCouponInUseReturnsCancel() {
        tapUse("D1002");
        // Tapping the coupon already in use unchooses it, leaving none chosen.
        assertNull(adapter().getChoosedDiscount());

        Intent data = ok();
        assertNull(data.getParcelableExtra("EXTRA_USER_DISCOUNT"));
        assertTrue(data.getBooleanExtra("EXTRA_IS_CANCEL_DISCOUNT", false));
    }
}
