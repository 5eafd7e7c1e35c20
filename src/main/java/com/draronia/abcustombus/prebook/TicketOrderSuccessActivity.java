/*
 * Shows the result of a successful booking for the TicketModel passed in "EXTRA_TICKET". On
 * creation it broadcasts "ACTION_TICKET_CHAGE" and sets up two buttons. The check button is shown
 * only when the ticket is for today. The detail button opens the ticket list in MainActivityNew
 * when the network is up, or shows a toast otherwise. A check click runs TicketCheckHelper, and
 * the screen closes when that check succeeds.
 */
package com.draronia.abcustombus.prebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.types.TicketCheckAutoResult;
import com.draronia.abcustombus.utils.TicketCheckHelper;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Device;
import com.draronia.ablib.utils.UIUtils;

public class TicketOrderSuccessActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);

        // The intent must carry "EXTRA_TICKET", because setCheckButton calls isToday on the model
        // without a null check.
        TicketModel model = getIntentData();
        Intent intent = new Intent("ACTION_TICKET_CHAGE");
        sendBroadcast(intent);
        
        initView(model);
        initTitle();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTitle() {
        setTitle("预订成功");
    }

    private void initView(TicketModel ticket) {
        setDetailButton();
        setCheckButton(ticket);
    }

    private void setDetailButton() {
        View detailView = findView(R.id.ticket_detail);
        detailView.setOnClickListener(this);
    }

    private void setCheckButton(TicketModel ticket) {
        View checkView = findView(R.id.ticket_check);
        checkView.setOnClickListener(this);
        // Tickets not dated today have their check button hidden, so only today's tickets can be
        // checked from here.
        if (ticket.isToday()) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.GONE);
        }
    }

    private TicketModel getIntentData() {
        return (TicketModel) getIntent().getParcelableExtra("EXTRA_TICKET");
    }

    @Override
    public void onClick(View v) {
        // Only the detail and check views use this listener, because btn_back has its own, so any
        // click other than detail is a check.
        if (v.getId() == R.id.ticket_detail) {
            Intent intent = new Intent("ACTION_TICKET_CHAGE");
            sendBroadcast(intent);
            // With no network the user stays on this screen and sees a toast instead of the list.
            if (Device.isNetWorkValid(getApplicationContext())) {
                gotoTicketList();
            } else {
                UIUtils.showShortToastInCenter(getApplicationContext(), "网络在开小差，请稍后再试吧");
            }
        } else {
            checkTicket();
        }
    }

    private void gotoTicketList() {
        sendTicketChangeBroadReceiver();
        Intent intent = new Intent(TicketOrderSuccessActivity.this,
                MainActivityNew.class);
        // With CLEAR_TOP, an existing MainActivityNew in the task is reused and the activities
        // above it, including this one, are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 跳转到主页的车票列表页
        intent.putExtra("EXTRA_INDEX", 2);
        startActivity(intent);
    }

    private void sendTicketChangeBroadReceiver() {
        Intent intent = new Intent("ACTION_TICKET_CHAGE");
        sendBroadcast(intent);
    }

    /**
     * The start event is ignored. The screen finishes only when a non-null result reports success,
     * so failures and exceptions leave it open.
     */
    private TaskListener<TicketCheckAutoResult> mTaskListener = new TaskListener<TicketCheckAutoResult>() {

        @Override
        public void onTaskStart(TaskListener<TicketCheckAutoResult> taskListener) {
        }

        @Override
        public void onTaskComplete(
                TaskListener<TicketCheckAutoResult> taskListener,
                TicketCheckAutoResult data, Exception exception) {
            if (data != null && data.isSuccess()) {
                finish();
            }
        }
    };

    private void checkTicket() {
        TicketModel ticketModel = getIntentData();
        // getIntentData is read again here; without a ticket no check task is started.
        if (ticketModel != null) {
            new TicketCheckHelper(this).checkTicket(ticketModel, mTaskListener);
        }
    }
}
