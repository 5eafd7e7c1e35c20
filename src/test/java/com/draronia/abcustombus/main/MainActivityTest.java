/*
 * Builds the older MainActivity with the demo account logged in and checks, in one pass, its line
 * list, its client activation and its sliding menu's ticket entry.
 */
package com.draronia.abcustombus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.mytickets.TicketActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The legacy home screen, which nothing starts: lines, sliding menu and activation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(Server.DEMO_PHONE);
    }

    @Test
    public void listsLinesActivatesAndOpensItsMenu() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.route_listview)).getRefreshableView();
        // Waits for both line rows and a non-empty client id in SettingsManager, since the client
        // id shows that activation has completed.
        Server.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && !SettingsManager.getInstance().getClientId().isEmpty());

        // btn_back opens the sliding menu. Choosing the ticket entry then starts TicketActivity
        // and must leave the menu no longer shown.
        main.findViewById(R.id.btn_back).performClick();
        assertTrue(main.findViewById(R.id.sliding_more).isShown());
        main.findViewById(R.id.sliding_my_ticket).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.findViewById(R.id.sliding_more).isShown());
    }
}
