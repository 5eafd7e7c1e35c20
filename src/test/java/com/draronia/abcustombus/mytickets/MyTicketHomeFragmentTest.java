/*
 * Robolectric tests of MyTicketHomeFragment, the ticket list inside MainActivityNew. Each test
 * logs in a phone, builds the main activity, takes the fragment from its fragment manager and
 * reads the TicketListAdapter inside the pull-to-refresh list's header wrapper. The tests check
 * row order and state for the seeded account, and paging by pull-up until the data_over toast.
 * They also check the empty view for a phone with no tickets, and that a row click starts
 * TicketDetailActivity with the ticket as a parcelable extra. One test first buys extra tickets
 * through the Server helper's order endpoint so that there is a second page.
 */
package com.draronia.abcustombus.mytickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.main.MainActivityNew;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J8 my tickets on the 车票 tab of the main screen (logged in before it opens). */
@RunWith(RobolectricTestRunner.class)
public class MyTicketHomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Login is left to ticketsTab because each test picks its own phone, and it has to happen
        // before the main activity is built.
        Server.reset();
    }

    /** The 车票 tab of the main screen, logged in as this phone; it loads its first page itself. */
    private static MyTicketHomeFragment ticketsTab(String phone) throws Exception {
        Server.login(phone);
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTicketHomeFragment) {
                return (MyTicketHomeFragment) f;
            }
        }
        // Fails the test when no fragment has that type, rather than returning null.
        throw new AssertionError("no 车票 tab");
    }

    private static PullToRefreshListView list(MyTicketHomeFragment tab) {
        return (PullToRefreshListView) tab.getView().findViewById(R.id.list_view);
    }

    private static TicketListAdapter tickets(MyTicketHomeFragment tab) {
        // The list wraps the app's adapter in a HeaderViewListAdapter, so the cast to
        // TicketListAdapter is made on the wrapped adapter.
        return (TicketListAdapter) ((HeaderViewListAdapter) list(tab).getRefreshableView().getAdapter())
                .getWrappedAdapter();
    }

    private static TextView stateButton(TicketListAdapter tickets, int position) {
        // Builds a fresh row for the position with a null parent and returns its ticket_state
        // view, so the state can be read without the list laying rows out.
        return (TextView) tickets.getView(position, null, null).findViewById(R.id.ticket_state);
    }

    @Test
    public void listsMyTicketsUnusedFirstAndARowOpensItsDetail() throws Exception {
        MyTicketHomeFragment tab = ticketsTab(Tickets.PHONE);
        TicketListAdapter tickets = tickets(tab);
        // Waits for all four seeded tickets before any row is read.
        Server.idleUntil(() -> tickets.getCount() == 4);

        // the seed's one unused ticket (today) comes first, with its code and the check-in button
        assertEquals(Tickets.UNUSED_TODAY, tickets.getTicket(0).ticketNumber);
        View row = tickets.getView(0, null, null);
        assertEquals("482913", ((TextView) row.findViewById(R.id.captcha)).getText().toString());
        assertEquals("上车检票", stateButton(tickets, 0).getText().toString());
        assertTrue(stateButton(tickets, 0).isEnabled());
        // then used, expired and refunded ones, whose state cannot be checked in
        for (int i = 1; i < 4; i++) {
            // Rows 1 to 3 must each be a non-unused ticket with its state button disabled.
            assertFalse(tickets.getTicket(i).isUnUse());
            assertFalse(stateButton(tickets, i).isEnabled());
        }

        ListView inner = list(tab).getRefreshableView();
        // The position passed counts the header views, as the ListView's own click dispatch would,
        // so the handler receives adapter row 0.
        inner.performItemClick(row, inner.getHeaderViewsCount(), 0);
        // Waits until some start is recorded; peekNextStartedActivity does not consume it, so
        // getNextStartedActivity below still returns it.
        Server.idleUntil(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        TicketModel shown = detail.getParcelableExtra("EXTRA_TICKET");
        assertEquals(Tickets.UNUSED_TODAY, shown.ticketNumber);
    }

    /** Pages follow the status segments: the next page asks for the others after the ones loaded. */
    @Test
    public void pullUpContinuesInTheLastTicketsSegmentUntilDataOver() throws Exception {
        // Login comes before the order so that the purchase is made for this phone; ticketsTab
        // logs in again with the same phone.
        Server.login(Tickets.PHONE);
        orderThreeMoreDays("T101");
        MyTicketHomeFragment tab = ticketsTab(Tickets.PHONE);
        TicketListAdapter tickets = tickets(tab);
        Server.idleUntil(() -> tickets.getCount() == 5); // page size 5: the 4 unused, then 1 other

        // Calls the pull-up handler directly, as the gesture would, to request the next page.
        tab.onPullUpToRefresh(list(tab));
        // 7 is the 5 already shown plus the 2 non-unused tickets still left. The seed's 1 unused
        // and 3 others, plus the 3 bought, give 4 unused and 3 others.
        Server.idleUntil(() -> tickets.getCount() == 7);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Rows 0 to 3 must be unused and rows 4 to 6 not. No ticket number may repeat, which
            // would mean the second page fetched rows from the first again.
            assertEquals(i < 4, tickets.getTicket(i).isUnUse());
            assertFalse(numbers.contains(tickets.getTicket(i).ticketNumber));
            numbers.add(tickets.getTicket(i).ticketNumber);
        }

        tab.onPullUpToRefresh(list(tab));
        // This is asserted without a wait, so the toast must appear during the pull-up call
        // itself.
        assertEquals(tab.getString(R.string.data_over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutTicketsSeesTheEmptyView() throws Exception {
        MyTicketHomeFragment tab = ticketsTab("13900000009");
        View empty = tab.getView().findViewById(R.id.empty_view);
        // The empty view turns visible only after the load completes, so the wait is on its
        // visibility.
        Server.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, tickets(tab).getCount());
    }

    /** Buys the next three bookable days of a trip, paid from the demo account's balance. */
    private static void orderThreeMoreDays(String tripid) {
        // The calendar XML is read as plain text.
        String calendar = Server.get(Server.XML_HOST + "/bashi/trip/v1.0.0/calendar?tripid=" + tripid);
        // Each cell with ticketState 3 and userBuyState 0 in that exact order yields its busid in
        // group 1.
        Matcher cell = Pattern.compile("<ticketState>3</ticketState><userBuyState>0</userBuyState><busid>([^<]+)</busid>")
                .matcher(calendar);
        List<String> busids = new ArrayList<>();
        // Stops at three matching cells; if fewer match, the order is made for however many were
        // found.
        while (busids.size() < 3 && cell.find()) {
            busids.add(cell.group(1));
        }
        // The busids are joined with commas into one order, with up, down and payway passed as
        // fixed values.
        String order = Server.get(Server.XML_HOST + "/bashi/trip/order/v1.0.3/submit?tripid=" + tripid
                + "&busid=" + String.join(",", busids) + "&up=1&down=4&payway=2");
        // The order's reply is used as the failure message, so a pay tag other than "0" prints the
        // full reply.
        assertEquals(order, "0", Server.tag(order, "pay"));
    }
}
