/*
 * Shows the screen for a failed ticket order, with the pre-book title.
 */
package com.draronia.abcustombus.prebook;

import android.os.Bundle;

import com.draronia.abcustombus.R;
import com.draronia.ablib.base.BaseActivity;

public class TicketOrderFailedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_failed);
        initActionBar();
    }

    private void initActionBar() {
        // Uses the same title resource as the booking flow.
        setTitle(R.string.prebook_ticket);
    }
}
