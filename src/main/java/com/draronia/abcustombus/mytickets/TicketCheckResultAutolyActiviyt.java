/*
 * Shows the outcome of an automatic ticket check, built from a TicketCheckAutoResult and a
 * TicketModel carried as Parcelable extras in the launching Intent. onCreate reads both extras and
 * starts a SecondIncreatorPassively counter from 0, but only when the check succeeded. It then
 * draws the header and route panels and registers itself as the counter's observer. Each
 * notification from the counter runs update, which redraws every panel so the elapsed-time panel
 * follows the counter's latest value. onDestroy passes teardown on to the counter through its
 * onDestory method.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.types.TicketCheckAutoResult;
import com.draronia.ablib.base.BaseActivity;

import java.util.Observable;
import java.util.Observer;

import junit.framework.Assert;

/**
 * 自动检票结果Activity
 *
 */
public class TicketCheckResultAutolyActiviyt extends BaseActivity implements Observer {

    public static final String CHECK_RESUL = "CHECK_RESUL";
    private TicketCheckAutoResult mTicketCheckAutoResult;
    private TicketModel mTicketModel;

    private SecondIncreatorPassively mSecondIncreator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_checkresult_autoly);
        initTitle();
        // Intent data must be read before the counter is built and before any view refresh, since
        // both read mTicketCheckAutoResult and mTicketModel.
        initIntentData();
        initSecondIncreator();
        refreshView();
        registerObserver();
    }

    private void initTitle() {
        setTitle("检票结果");
    }

    private void registerObserver() {
        if (mSecondIncreator != null) {
            mSecondIncreator.addObserver(this);
        }
    }

    private void initIntentData() {
        mTicketCheckAutoResult = getIntent().getParcelableExtra(CHECK_RESUL);
        // junit Assert throws AssertionFailedError when either extra is absent, ending onCreate
        // instead of drawing with null data.
        Assert.assertNotNull(mTicketCheckAutoResult);

        mTicketModel = getIntent().getParcelableExtra("EXTRA_TICKET");
        Assert.assertNotNull(mTicketModel);
    }

    private void initSecondIncreator() {

        // A failed check leaves mSecondIncreator null; registerObserver and onDestroy test for
        // that, and getSuccessDuration is only reached on the success path.
        if (mTicketCheckAutoResult.isCheckSuccess()) {
            mSecondIncreator = new SecondIncreatorPassively(0);
            mSecondIncreator.start();
        }
    }

    private void refreshView() {
        refreshCheckHeader();
        refreshLineInfoView();
    }

    // ///////////////检票成功头部/////////////////////
    private void refreshCheckHeader() {
        setHeadBG();

        refreshBusNumView();

        refreshCheckResultView();

        refreshCheckSuccessTimeView();

        setCheckFaileDetailView();
    }

    private void setHeadBG() {
        int bgId = mTicketCheckAutoResult.isCheckSuccess() ? R.drawable.bg_ticket_valid : R.drawable.bg_ticket_invalid;
        bindView(R.id.check_header).setBackgroundResource(bgId);
    }

    private void refreshBusNumView() {
        TextView view = bindView(R.id.bus_num);
        view.setText(UIUtils.getBusNumDesc(mTicketModel.busNumber));
    }

    private void refreshCheckResultView() {
        TextView view = bindView(R.id.ticket_state_desc);

        view.setText(getCheckStateDesc());
    }

    @NonNull
    private String getCheckStateDesc() {
        String stateDesc = mTicketCheckAutoResult.isCheckSuccess() ? "检票成功" : "检票失败";
        // Puts the captcha before the verdict, e.g. captcha 1234 on a successful check gives "1234
        // 检票成功".
        return mTicketModel.captcha + " " + stateDesc;
    }

    private void refreshCheckSuccessTimeView() {

        View panelView = findViewById(R.id.ticket_success_countup_panel);
        setCheckSuccessTimeViewVisibility(panelView);

        if (mTicketCheckAutoResult.isCheckSuccess()) {
            UIUtils.refreshTicketSuccessDurationPanel(panelView, getSuccessDuration());
        }
    }

    private long getSuccessDuration() {
        return mSecondIncreator.getLastSecond();
    }

    private void setCheckSuccessTimeViewVisibility(View panelView) {
        if (!mTicketCheckAutoResult.isCheckSuccess()) {
            panelView.setVisibility(View.GONE);
        }
    }

    private void setCheckFaileDetailView() {
        setCheckFailedDetailViewVisibility();
        refreshCheckFailedDetailView();
    }

    private void setCheckFailedDetailViewVisibility() {
        // A failed check keeps the detail text visible and adds 50 pixels of bottom padding to the
        // header; a successful check hides the text with INVISIBLE, which still reserves its
        // space.
        if (!mTicketCheckAutoResult.isCheckSuccess()) {
            bindView(R.id.check_header).setPadding(0, 0, 0, 50);
        } else {
            bindView(R.id.check_failed).setVisibility(View.INVISIBLE);

        }

    }

    private void refreshCheckFailedDetailView() {
        TextView view = bindView(R.id.check_failed);
        view.setText(getCheckFailedDetailDesc());
    }

    private String getCheckFailedDetailDesc() {
        try {
            // Text is returned only when info contains '|', each of which becomes a line break, so
            // "a|b" shows as two lines; info without '|', or an exception while reading it, leaves
            // the view empty.
            if (!TextUtils.isEmpty(mTicketCheckAutoResult.info) && mTicketCheckAutoResult.info.contains("|")) {
                return mTicketCheckAutoResult.info.replace('|', '\n');
            }
        } catch (Exception e) {

        }
        return "";
    }

    //////////////////// 路线描述部分//////////////////////
    private void refreshLineInfoView() {
        TextView lineName = bindView(R.id.line_name);
        lineName.setText(mTicketModel.lineName);

        TextView stationUpTv = findView(R.id.up_station);
        stationUpTv.setText(mTicketModel.upStation);

        TextView stationDownTv = findView(R.id.down_station);
        stationDownTv.setText(mTicketModel.downStation);

        TextView departTime = findView(R.id.depart_time);
        departTime.setText(UIUtils.getTicketTimeDesc(mTicketModel));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Redraws header and route panels in full on each counter notification, not just the
        // elapsed time.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSecondIncreator != null) {
            mSecondIncreator.onDestory();
        }
    }
}
