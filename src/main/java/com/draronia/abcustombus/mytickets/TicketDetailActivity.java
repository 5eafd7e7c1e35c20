/*
 * Displays one ticket passed as the "EXTRA_TICKET" Parcelable: title, route stations, departure
 * time, and a header driven by TicketDetailHeaderFragment. Bottom actions cover refund, buying
 * again, viewing images and locating the bus. Each method reads the ticket from the Intent again
 * instead of keeping it in a field. Bottom buttons are hidden according to ticket state and
 * whether the trip has passed, and onClick routes each button to its screen, passing the same
 * ticket on. Refund is started for a result so a successful refund closes this screen, while
 * buying again first loads the line's details and then opens the pre-booking screen.
 */
package com.draronia.abcustombus.mytickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.buyingticket.WhereBusActivity;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.TaskListener;

public class TicketDetailActivity extends BaseActivity implements View.OnClickListener {

    private TicketDetailHeaderFragment mTicketDetailHeaderFragment;
    /**
     * Request code tying the refund launch in gotoRefundActivity to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_REFUND = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        initView();
        initModules();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the refund screen closes this one; cancels and other request
        // codes leave it open.
        if (resultCode ==  RESULT_OK && requestCode == REQUEST_CODE_REFUND ){
            finish();
        }
    }

    private void initView() {
        initActionBar();
        refreshLineInfoPanel();
        setBottomButtons();
    }

    private void initActionBar() {
        TicketModel ticketModel = getIntent().getParcelableExtra("EXTRA_TICKET");
        setTitle(UIUtils.getTitle8Chars(ticketModel.lineName));
    }
    private void refreshLineInfoPanel() {

        TicketModel ticketModel = getIntent().getParcelableExtra("EXTRA_TICKET");

        // All four action views share this activity as click listener, and onClick tells them
        // apart by view id.
        TextView refund = findView(R.id.refund);
        refund.setOnClickListener(this);

        TextView buyAgain = findView(R.id.buy_again);
        buyAgain.setOnClickListener(this);

        TextView realImage = findView(R.id.real_images);
        realImage.setOnClickListener(this);

        TextView whereIsBus = findView(R.id.where_is_bus);
        whereIsBus.setOnClickListener(this);

        TextView stationUpTv = findView(R.id.up_station);
        stationUpTv.setText(ticketModel.upStation);

        TextView stationDownTv = findView(R.id.down_station);
        stationDownTv.setText(ticketModel.downStation);

        TextView departTime = findView(R.id.depart_time);
        departTime.setText(UIUtils.getTicketTimeDesc(ticketModel));
    }

    private void setBottomButtons() {
        setBottomButtonsVisibility();
    }

    private void setBottomButtonsVisibility() {
        TicketModel ticketModel = getIntent().getParcelableExtra("EXTRA_TICKET");
        // An unused ticket keeps all buttons, a used one loses refund, and passed or refunded
        // tickets lose both refund and bus location; unknown states change nothing.
        switch (ticketModel.getState()) {
        case TicketModel.TICKET_UNUSE:
            break;
        case TicketModel.TICKET_USED:
            findViewById(R.id.refund).setVisibility(View.GONE);
            break;
        case TicketModel.TICKET_PASSED:
        case TicketModel.TICKET_REFUND:
            findViewById(R.id.where_is_bus).setVisibility(View.GONE);
            findViewById(R.id.refund).setVisibility(View.GONE);
            break;
        default:
            break;
        }

        // Regardless of state, a trip that has passed hides buy-again, matching the check made in
        // buyAgain.
        if (ticketModel.isTripPassed()) {
            findViewById(R.id.buy_again).setVisibility(View.GONE);
        }
    }

    private void initModules() {
        initHeaderModule();
    }

    private void initHeaderModule() {
        View headerRoot = bindView(R.id.head_root);
        // The header helper gets this activity so that a successful ticket check started from the
        // header can finish this screen.
        mTicketDetailHeaderFragment = new TicketDetailHeaderFragment(headerRoot,this);
        TicketModel ticketModel = getIntent().getParcelableExtra("EXTRA_TICKET");
        mTicketDetailHeaderFragment.updateTicket(ticketModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards teardown so the header's elapsed-time counter, if one was started, gets its
        // onDestory call.
        mTicketDetailHeaderFragment.onDestory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refund:
            gotoRefundActivity();
            break;
        case R.id.buy_again:
            buyAgain();
            break;
        case R.id.real_images:
            gotoImageActivity();
            break;
        case R.id.where_is_bus:
            gotoWhereisBusActivity();
            break;

        default:
            break;
        }
    }

    private void gotoRefundActivity() {
        Intent intent = new Intent(this,RefundActivity.class);
        TicketModel ticket =   getIntent().getParcelableExtra("EXTRA_TICKET");
        intent.putExtra("EXTRA_TICKET", ticket);
        startActivityForResult(intent,REQUEST_CODE_REFUND);
    }

    private void buyAgain() {


        TicketModel ticket = getIntent().getParcelableExtra("EXTRA_TICKET");

        if (ticket.isTripPassed()) {
            UIUtils.showShortToastInCenter(this, "该票班车已经下线，不能再次购买");
        } else {
            loadLineDetailInfo(ticket);
        }

    }

    private void loadLineDetailInfo(TicketModel ticket) {
        LineDetailLoader loader = new LineDetailLoader(this, new LoadLineDetailListener(ticket));
        // Loads the bus line by the ticket's trip id; the listener keeps the ticket so the loaded
        // line can be matched to its stations.
        loader.load(ticket.tripid);
    }

    private void gotoImageActivity() {
        Intent intent = new Intent(this, BigImageActivity.class);
        TicketModel ticket = getIntent().getParcelableExtra("EXTRA_TICKET");
        intent.putExtra("EXTRA_TICKET", ticket);
        startActivity(intent);
    }

    private void gotoWhereisBusActivity() {
        TicketModel ticket = getIntent().getParcelableExtra("EXTRA_TICKET");
        Intent intent = new Intent(this, WhereBusActivity.class);
        intent.putExtra("EXTRA_TICKET", ticket);
        startActivity(intent);
    }

    private class LoadLineDetailListener implements TaskListener<BusLine> {

        private final TicketModel ticket;

        public LoadLineDetailListener(TicketModel ticket) {
            this.ticket = ticket;
        }

        @Override
        public void onTaskStart(TaskListener<BusLine> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<BusLine> listener, BusLine result, Exception e) {
            // Runs when the line load finishes and hands the result straight to pre-booking.
            gotoTicketPreBook(ticket,result);
        }

        private void gotoTicketPreBook(TicketModel ticket,BusLine line) {
            Intent intent = new Intent(TicketDetailActivity.this, TicketPreBookActivity.class);
            intent.putExtra("EXTRA_BUS_LINE", line);
            // Start and end stations are looked up on the loaded line by the ticket's up and down
            // station values, so pre-booking receives the same segment the ticket covered.
            intent.putExtra("EXTRA_START_STATION", line.findStationBy(ticket.getUpStation()));
            intent.putExtra("EXTRA_END_STATION", line.findStationBy(ticket.getDownStation()));
            startActivity(intent);

        }
    };
}
