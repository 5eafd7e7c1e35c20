/*
 * Robolectric test of RefundActivity, opened with the seeded unused ticket fetched through
 * Tickets. Committing without a reason only shows a toast. After item 2 is picked from the reason
 * dialog, the reason view is filled and a second commit goes to the server, then a dialog reports
 * success. Clicking that dialog's positive button finishes the activity with RESULT_OK, and the
 * ticket fetched again from the server has status "3".
 */
package com.draronia.abcustombus.mytickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J11 refund an unused ticket with a reason. */
@RunWith(RobolectricTestRunner.class)
public class RefundActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(Tickets.PHONE);
    }

    @Test
    public void refundNeedsAReasonThenTheServerMarksTheTicketRefunded() throws Exception {
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class,
                Tickets.intent(RefundActivity.class, Tickets.get(Tickets.UNUSED_TODAY))).setup().get();
        refund.findViewById(R.id.commit).performClick();
        assertEquals("请选择退票原因", ShadowToast.getTextOfLatestToast());

        refund.findViewById(R.id.reason).performClick();
        // clickOnItem acts on the latest AlertDialog, which is the reason list opened by the click
        // just above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("买错了", ((TextView) refund.findViewById(R.id.reason_view)).getText().toString());
        refund.findViewById(R.id.commit).performClick();
        // Until the result dialog appears, the latest dialog is the reason list, whose message may
        // be null. String.valueOf turns that into "null", so the check stays false instead of
        // throwing.
        Server.idleUntil(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .startsWith("退票成功"));

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any tasks the button click posted to the main looper before checking that the
        // activity is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(refund.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals("3", Tickets.get(Tickets.UNUSED_TODAY).status);
    }
}
