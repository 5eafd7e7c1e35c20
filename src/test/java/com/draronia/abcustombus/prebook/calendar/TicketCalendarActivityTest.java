/*
 * Runs TicketCalendarActivity for line T101 as the seeded account and checks its date selection.
 * It covers OK with no date chosen, and the choose-all box against single taps. Its static grid
 * and tapBookableDay helpers also drive the same screen from TicketPreBookActivityTest.
 */
package com.draronia.abcustombus.prebook.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.prebook.TicketPreBookActivityTest;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.abcustombus.widgets.TicketCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5 dates: the ticket calendar and its selection (SelectedDateModule). */
@RunWith(RobolectricTestRunner.class)
public class TicketCalendarActivityTest {

    private TicketCalendarActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(TicketPreBookActivityTest.PHONE);
        Intent intent = new Intent().putExtra("EXTRA_BUS_LINE", TicketPreBookActivityTest.busLine("T101"));
        mActivity = Robolectric.buildActivity(TicketCalendarActivity.class, intent).setup().get();
        // Waits for the calendar data, since every test assumes the grid already holds cells.
        Server.idleUntil(() -> grid(mActivity).getAdapter().getCount() > 0);
    }

    /** The day grid inside TicketCalendarView (after the week header). */
    public static GridView grid(TicketCalendarActivity activity) {
        // Child 1 is the grid because child 0 is the week header; a different child order inside
        // TicketCalendarView would break this cast.
        return (GridView) ((TicketCalendarView) activity.findViewById(R.id.calendar)).getChildAt(1);
    }

    /** Taps the n-th bookable day the way the grid does (a cell of the app's own adapter). */
    public static void tapBookableDay(TicketCalendarActivity activity, int n) {
        GridView grid = grid(activity);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Because && skips n-- on cells that cannot be booked, n counts bookable cells only.
            // With n = 1, the first bookable cell brings n to 0 and the second one is tapped.
            if (((TicketCalendarCellDataShow) adapter.getItem(i)).canPreBook() && n-- == 0) {
                // Clicking a freshly built cell view runs the adapter's own click handling, so the
                // selection changes as it would from a real tap.
                adapter.getView(i, null, grid).performClick();
                return;
            }
        }
        // Reached when fewer than n + 1 days are bookable.
        throw new AssertionError("no such bookable day");
    }

    private int bookableDays() {
        ListAdapter adapter = grid(mActivity).getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Uses the same canPreBook test as tapBookableDay, so both agree on which cells count.
            if (((TicketCalendarCellDataShow) adapter.getItem(i)).canPreBook()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void okWithoutDateAsksForADate() {
        mActivity.findViewById(R.id.ok).performClick();

        assertEquals("请选择乘车日期", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void chooseAllPicksEveryBookableDayAndUntickingOneClearsIt() {
        CheckBox chooseAll = (CheckBox) mActivity.findViewById(R.id.choose_all);
        TextView count = (TextView) mActivity.findViewById(R.id.choose_count);
        int days = bookableDays();
        // At least two days are needed so that unticking one still leaves a selection to count.
        assertTrue(days > 1);
        assertFalse(mActivity.findViewById(R.id.ok).isEnabled());

        chooseAll.performClick();
        assertEquals(days + "天", count.getText().toString());
        assertTrue(mActivity.findViewById(R.id.ok).isEnabled());

        tapBookableDay(mActivity, 0);
        // Removing one day from the full set lowers the count by one and unticks choose-all, since
        // the set is no longer complete.
        assertEquals((days - 1) + "天", count.getText().toString());
        assertFalse(chooseAll.isChecked());
    }
}
