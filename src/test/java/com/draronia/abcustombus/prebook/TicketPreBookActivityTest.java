/*
 * Drives the pre-booking screen from start to finish under Robolectric. Each test resets the
 * Server helper and logs in the seeded account. It then opens TicketPreBookActivity with a bus
 * line fetched through HttpRequester. Dates are picked by running the real TicketCalendarActivity
 * and handing its result back. The tests then check the fare panels and what tapping OK, the
 * coupon panel or the count-card panel does.
 */
package com.draronia.abcustombus.prebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.prebook.calendar.TicketCalendarActivity;
import com.draronia.abcustombus.prebook.calendar.TicketCalendarActivityTest;
import com.draronia.abcustombus.tasks.BusLineDetailTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.Discount;
import com.draronia.common.http.HttpRequester;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J5 booking: dates from the calendar, price, coupon or count card, order and payment. The demo
 * account (stubs/server/data.txt) has ¥50 balance, two count cards for T101 and coupons D1001 (5元)
 * and D1002 (10元, from 30元).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketPreBookActivityTest {
    /**
     * Public so that TicketCalendarActivityTest logs in as the same seeded account, whose cards,
     * coupons and balance the assertions here rely on.
     */
    public static final String PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        // The reset comes before the login, so every test starts from the seed balance and unused
        // coupons, whatever an earlier test booked.
        Server.reset();
        Server.login(PHONE);
    }

    /**
     * Fetches the line's details over the XML transport, so the screens get the same BusLine
     * object the app would pass them; the calendar test uses this too.
     */
    public static BusLine busLine(String tripId) throws Exception {
        BusLineDetailTask.BusLineTaskParam param = new BusLineDetailTask.BusLineTaskParam();
        param.mTrip = tripId;
        return HttpRequester.getInstance().getBusLineDetail(param);
    }

    private TicketPreBookActivity open(String tripId) throws Exception {
        // The line travels under EXTRA_BUS_LINE, and setup() carries the activity through create,
        // start and resume.
        Intent intent = new Intent().putExtra("EXTRA_BUS_LINE", busLine(tripId));
        return Robolectric.buildActivity(TicketPreBookActivity.class, intent).setup().get();
    }

    /** calendar_panel → TicketCalendarActivity: one day, or all days; OK computes the price and returns. */
    private void pickDates(TicketPreBookActivity prebook, boolean allDays) throws Exception {
        prebook.findViewById(R.id.calendar_panel).performClick();
        // Takes the calendar request the screen just made, so the calendar is built from the very
        // intent, with its line, that the screen sent.
        ShadowActivity.IntentForResult request = shadowOf(prebook).getNextStartedActivityForResult();
        final TicketCalendarActivity calendar = Robolectric
                .buildActivity(TicketCalendarActivity.class, request.intent).setup().get();
        // The grid fills only after the calendar's own request returns; tapping before that would
        // find no bookable day.
        Server.idleUntil(() -> TicketCalendarActivityTest.grid(calendar).getAdapter().getCount() > 0);
        if (allDays) {
            calendar.findViewById(R.id.choose_all).performClick();
        } else {
            TicketCalendarActivityTest.tapBookableDay(calendar, 0);
        }
        calendar.findViewById(R.id.ok).performClick();
        // OK has the price computed before the calendar closes, so its result is read only once it
        // is finishing.
        Server.idleUntil(calendar::isFinishing);
        // Hands the calendar's result code and intent to the pre-book screen as if the calendar
        // had returned normally.
        shadowOf(prebook).receiveResult(request.intent, shadowOf(calendar).getResultCode(),
                shadowOf(calendar).getResultIntent());
        // Drops the calendar launch, so a later getNextStartedActivity returns only what OK or a
        // panel starts afterwards.
        shadowOf(prebook).clearNextStartedActivities();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderCoveredByCountCardGoesStraightToSuccess() throws Exception {
        final TicketPreBookActivity prebook = open("T101");
        pickDates(prebook, false);
        assertEquals("已选择1天", text(prebook, R.id.days));
        assertEquals(View.VISIBLE, prebook.findViewById(R.id.sale_card_panel).getVisibility());
        // One day on T101 is covered by a count card, so nothing is owed and the third-party pay
        // row is hidden.
        assertEquals("￥0.00", text(prebook, R.id.real_pay_value));
        assertEquals(View.GONE, prebook.findViewById(R.id.root_third_part_pay).getVisibility());
        // The OK label carries the number of chosen days, here 1.
        assertEquals("确定(1)", ((Button) prebook.findViewById(R.id.ok)).getText().toString());
        // the coupon and count-card panel's margin is its own, not repeated inside it
        ViewGroup panel = (ViewGroup) prebook.findViewById(R.id.discount_count_card_panel);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) panel.getChildAt(0).getLayoutParams()).topMargin);

        // With nothing owed, OK places the order and the screen finishes without any payment step.
        prebook.findViewById(R.id.ok).performClick();
        Server.idleUntil(prebook::isFinishing);

        Intent success = shadowOf(prebook).getNextStartedActivity();
        assertEquals(TicketOrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        TicketModel ticket = success.getParcelableExtra("EXTRA_TICKET");
        // Looks the ticket up on the Server with the session from setUp, proving the order exists
        // there and not only in the returned intent.
        String held = Server.get(Server.JSON_HOST + "/user/ticket/v1.0.4/detail?tn=" + ticket.ticketNumber);
        assertTrue(held, held.contains("\"errcode\":200") && held.contains(ticket.ticketNumber));
    }

    @Test
    public void orderStillOwingMoneyGetsUnpaidFromPaymentStandIn() throws Exception {
        // T102 sells no count cards: ten days cost 80元, the coupon and the balance leave 20元 owed
        final TicketPreBookActivity prebook = open("T102");
        // All days on T102: 80 less the 10元 coupon D1002 (80 is above its 30元 threshold) less the
        // 50元 balance leaves 20 owed.
        pickDates(prebook, true);
        assertEquals(View.VISIBLE, prebook.findViewById(R.id.root_third_part_pay).getVisibility());
        assertEquals("￥20.00", text(prebook, R.id.real_pay_value));

        prebook.findViewById(R.id.ok).performClick();
        final String payError = prebook.getString(R.string.pay_error);
        // Payment fails in this environment. The test waits for that toast, after which the screen
        // must stay open and no success screen may be started.
        Server.idleUntil(() -> payError.equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(prebook.isFinishing());
        assertNull(shadowOf(prebook).getNextStartedActivity());
    }

    @Test
    public void choosingACouponSwitchesFromCountCardToCouponMode() throws Exception {
        TicketPreBookActivity prebook = open("T101");
        pickDates(prebook, false);
        // After the price comes back, a count card is chosen by default and the coupon panel stays
        // hidden.
        assertTrue(prebook.getTicketFactorContainer().getMyCountCardContainer().isSelected);
        assertEquals(View.GONE, prebook.findViewById(R.id.discount_panel).getVisibility());

        prebook.findViewById(R.id.discount_panel_root).performClick();
        ShadowActivity.IntentForResult request = shadowOf(prebook).getNextStartedActivityForResult();
        // Only the id is set on the returned Discount; the label and amount asserted below come
        // from the recomputed price.
        Discount chosen = new Discount();
        chosen.id = "D1001";
        shadowOf(prebook).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_USER_DISCOUNT", chosen));
        // This toast marks the recomputed price arriving; checking before it would still see the
        // count-card state.
        Server.idleUntil(() -> "票价计算完成".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(prebook.getTicketFactorContainer().getMyCountCardContainer().isSelected);
        assertTrue(prebook.getTicketFactorContainer().getTicketDiscountContainer().isSelected);
        assertEquals(View.GONE, prebook.findViewById(R.id.sale_card_panel).getVisibility());
        assertEquals("5元优惠券", text(prebook, R.id.discount_price));
        assertEquals("-￥5.00", text(prebook, R.id.discount_value));
        // 8元 less the 5元 coupon, the rest from the balance
        assertEquals("￥0.00", text(prebook, R.id.real_pay_value));
    }

    @Test
    public void turningTheCountCardOffRecomputesWithTheCoupon() throws Exception {
        final TicketPreBookActivity prebook = open("T101");
        pickDates(prebook, false);
        // Before being turned off, the count-card row shows one card in use.
        assertEquals("已选择1张", text(prebook, R.id.choose_count));

        prebook.findViewById(R.id.my_count_card_root_panel).performClick();
        // The dialog's un_use button turns the card off and starts a recompute, so the wait is on
        // the price model rather than on the views.
        ShadowDialog.getLatestDialog().findViewById(R.id.un_use).performClick();
        Server.idleUntil(() -> !prebook.getPrice().isUseSaleCard());

        assertEquals("不使用次卡", text(prebook, R.id.choose_count));
        assertEquals(View.GONE, prebook.findViewById(R.id.sale_card_panel).getVisibility());
        // Without the card, the one-day 8元 fare takes the 5元 coupon and the balance pays the
        // remaining 8 − 5 = 3元.
        assertEquals("-￥5.00", text(prebook, R.id.discount_value));
        assertEquals("-￥3.00", text(prebook, R.id.balance_value));
    }
}
