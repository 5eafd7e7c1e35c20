/*
 * Sends a bare ACTION_TICKET_CHAGE broadcast, which MainActivityNew sends after a successful
 * login.
 */
package com.draronia.abcustombus.main;

import android.content.Context;
import android.content.Intent;

public class MainUtils {
    /**
     * 通知MyTickets刷新
     * @param ctx
     */
    public static void refreshMyTickets(Context ctx) {
        Intent intent = new Intent("ACTION_TICKET_CHAGE");
        ctx.sendBroadcast(intent);
    }
}
