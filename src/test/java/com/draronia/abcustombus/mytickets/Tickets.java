package com.draronia.abcustombus.mytickets;

import android.content.Intent;

import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.types.TicketDetailResult;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

/** The demo user's seeded tickets, read from the server stand-in as the app's own type. */
public final class Tickets {
    public static final String PHONE = "13800000000";
    /** today, 回龙观 → 中关村, unused, code 482913 */
    public static final String UNUSED_TODAY = "8800000001";
    /** five days ago, refunded */
    public static final String REFUNDED = "8800000004";

    private Tickets() {
    }

    public static TicketModel get(String tn) {
        String json = Server.get(Server.JSON_HOST + "/user/ticket/v1.0.4/detail?tn=" + tn);
        return new Gson().fromJson(json, TicketDetailResult.class).mTicket;
    }

    /** An intent for a ticket screen, with the ticket as the screens pass it on (EXTRA_TICKET). */
    public static Intent intent(Class<?> screen, TicketModel ticket) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_TICKET", ticket);
    }
}
