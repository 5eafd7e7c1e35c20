/*
 * Robolectric tests of the fourth tab of MainActivityNew, opened after resetting the Server helper
 * and logging in one phone. One test reads the expected unused-ticket total from the server's own
 * JSON reply and waits for the tab's label to show it. It also checks that the phone number is
 * shown masked. The other test taps the contact view and checks that the dial intent carries the
 * hotline from SettingsManager.
 */
package com.draronia.abcustombus.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.manager.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J22 the unused-ticket count and J25 calling customer service, on the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeFragmentTest {
    private static final String PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(PHONE);
    }

    private MainActivityNew openMyTab() {
        // setup() drives the activity through create, start and resume, so the tab's views exist
        // when switchTab(3) and findViewById run.
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.switchTab(3);
        return main;
    }

    @Test
    public void showsUnusedTicketCount() throws Exception {
        // The regex captures the quoted digit string after "total". For example, a reply
        // containing "total":"2" gives the expected label "未使用 2".
        Matcher m = Pattern.compile("\"total\":\"(\\d+)\"")
                .matcher(Server.get(Server.JSON_HOST + "/user/ticket/v1.0.4/unuse_count"));
        // find() must succeed before group(1) is read; if the reply has no such field, group
        // throws IllegalStateException.
        m.find();
        final String expected = "未使用 " + m.group(1);
        MainActivityNew main = openMyTab();
        final TextView unuse = (TextView) main.findViewById(R.id.unuse_ticket);
        // The label fills in after the tab opens, so the test waits on its text rather than
        // asserting straight away.
        Server.idleUntil(() -> expected.equals(unuse.getText().toString()));
        assertEquals(View.VISIBLE, unuse.getVisibility());
        // The login used 13800000000, so this checks that the first three and last four digits are
        // kept and the middle four masked.
        assertEquals("138****0000", ((TextView) main.findViewById(R.id.login_text)).getText().toString());
    }

    @Test
    public void contactDialsHotline() {
        MainActivityNew main = openMyTab();
        main.findViewById(R.id.contact).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + SettingsManager.getInstance().getTel400(), dial.getDataString());
    }
}
