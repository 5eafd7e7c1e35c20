/*
 * Robolectric tests of TicketDetailActivity for tickets fetched through Tickets under the seeded
 * phone. One test compares the panels and buttons shown for an unused ticket and a refunded one.
 * Another checks in twice from the same unused-ticket data, so the second check meets a ticket the
 * server already marks used. A third opens BigImageActivity from the photo button and reads the
 * URL its image view was given. The helpers detail, text and checkIn carry the shared steps.
 */
package com.draronia.abcustombus.mytickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.github.droidfu.widgets.WebImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** J9 a ticket's detail by its state, J10 check-in from the detail header, J13 the station photo. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(Tickets.PHONE);
    }

    private static TicketDetailActivity detail(TicketModel ticket) {
        // setup() takes the activity through create, start and resume, so the views are bound from
        // the EXTRA_TICKET parcelable before any assertion.
        return Robolectric.buildActivity(TicketDetailActivity.class,
                Tickets.intent(TicketDetailActivity.class, ticket)).setup().get();
    }

    /**
     * A null parent searches the whole activity; otherwise only views inside parent are searched,
     * which is how the tests read an id within a given panel.
     */
    private static String text(Activity activity, View parent, int id) {
        return ((TextView) (parent == null ? activity.findViewById(id) : parent.findViewById(id))).getText().toString();
    }

    @Test
    public void unusedTicketShowsItsCodeAndRefundARefundedOneHidesRefund() {
        TicketDetailActivity unused = detail(Tickets.get(Tickets.UNUSED_TODAY));
        View unusePanel = unused.findViewById(R.id.unuse_panel);
        assertEquals(View.VISIBLE, unusePanel.getVisibility());
        // The expected text has two spaces between the label and the code.
        assertEquals("验证码  482913", text(unused, unusePanel, R.id.captcha_state));
        assertEquals(View.VISIBLE, unused.findViewById(R.id.refund).getVisibility());
        assertEquals("回龙观-中关村", text(unused, null, R.id.actionbar_title));
        assertEquals("回龙观", text(unused, null, R.id.up_station));

        TicketDetailActivity refunded = detail(Tickets.get(Tickets.REFUNDED));
        View refundPanel = refunded.findViewById(R.id.refund_panel);
        assertEquals(View.VISIBLE, refundPanel.getVisibility());
        assertEquals(View.GONE, refunded.findViewById(R.id.unuse_panel).getVisibility());
        assertTrue(text(refunded, refundPanel, R.id.state_change_time).startsWith("退票时间："));
        assertEquals(View.GONE, refunded.findViewById(R.id.refund).getVisibility());
        // The refunded ticket has both its refund button and its where_is_bus view gone.
        assertEquals(View.GONE, refunded.findViewById(R.id.where_is_bus).getVisibility());
    }

    /**
     * Clicks ticket_check, waits until the detail screen has started some activity, then builds
     * that activity from the started intent. The result screen therefore receives exactly the
     * extras the detail screen set.
     */
    private static TicketCheckResultAutolyActiviyt checkIn(TicketDetailActivity detail) throws Exception {
        detail.findViewById(R.id.ticket_check).performClick();
        Server.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent result = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(TicketCheckResultAutolyActiviyt.class, result).setup().get();
    }

    @Test
    public void checkInSucceedsOnceTheTicketTurnsUsedAndASecondCheckShowsTheFailure() throws Exception {
        // This fetched copy is kept, and the second check-in below uses it rather than a fresh
        // fetch.
        TicketModel ticket = Tickets.get(Tickets.UNUSED_TODAY);
        TicketDetailActivity detail = detail(ticket);
        TicketCheckResultAutolyActiviyt ok = checkIn(detail);
        assertEquals("482913 检票成功", text(ok, null, R.id.ticket_state_desc));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.ticket_success_countup_panel).getVisibility());
        assertTrue(detail.isFinishing());
        // Status "1" is read back from the server after the first check-in.
        assertEquals("1", Tickets.get(Tickets.UNUSED_TODAY).status);
        // the ticket list is told a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // getBroadcastIntents holds every broadcast sent so far; one with the ACTION_TICKET_CHAGE
        // action must be among them after the one-second advance.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_TICKET_CHAGE".equals(i.getAction())));

        // a screen still showing it unused checks it again
        TicketCheckResultAutolyActiviyt again = checkIn(detail(ticket));
        // The same code is shown whether the check passes or fails; only the suffix differs.
        assertEquals("482913 检票失败", text(again, null, R.id.ticket_state_desc));
        assertTrue(text(again, null, R.id.check_failed).startsWith("该车票已检票\n检票时间"));
        // The count-up panel is shown only when the check succeeds.
        assertEquals(View.GONE, again.findViewById(R.id.ticket_success_countup_panel).getVisibility());
    }

    @Test
    public void stationPhotoScreenLoadsTheBoardingStationsFirstImage() {
        TicketDetailActivity detail = detail(Tickets.get(Tickets.UNUSED_TODAY));
        detail.findViewById(R.id.real_images).performClick();
        // The start is read without a wait, so the photo screen must be started directly by the
        // click.
        Intent next = shadowOf(detail).getNextStartedActivity();
        BigImageActivity photo = Robolectric.buildActivity(BigImageActivity.class, next).setup().get();
        assertEquals("回龙观", text(photo, null, R.id.actionbar_title));
        assertEquals("回龙观地铁站A口东侧", text(photo, null, R.id.address));
        // The URL the view was given is read by reflection from its mImageUrl field, which ties
        // this test to that field name.
        WebImageView image = (WebImageView) photo.findViewById(R.id.icon);
        // the first of the station's "|"-separated photos
        assertEquals("http://img.bus.example/st/hlg1.jpg", ReflectionHelpers.getField(image, "mImageUrl"));
    }
}
