/*
 * Drives the header of the ticket detail screen inside a given root view, showing one of four
 * panels (unused, used, passed, refunded) for the ticket's state. Data flows through a two-step
 * observer chain: HeaderViewData holds the ticket and an elapsed-seconds value and notifies
 * HeaderView, which redraws. For a used ticket, a SecondIncreatorPassively counter in turn
 * notifies HeaderViewData with its latest value. The unused panel's check button runs
 * TicketCheckHelper, and a successful result finishes the host activity. The owner must call
 * updateTicket before anything is drawn and onDestory at teardown.
 */
package com.draronia.abcustombus.mytickets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.types.TicketCheckAutoResult;
import com.draronia.abcustombus.utils.TicketCheckHelper;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.DateUtil;
import com.draronia.ablib.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public class TicketDetailHeaderFragment {

    private final HeaderViewData mHeaderViewData;
    private HeaderView mHeaderView;

    private SecondIncreatorPassively mSecondIncreator;

    private final Activity mActivity;

    public TicketDetailHeaderFragment(View headerRootView, Activity activity) {

        mActivity = activity;

        mHeaderViewData = new HeaderViewData();
        mHeaderView = new HeaderView(headerRootView);
        // The view observes the data before any ticket is set, so the first setTicket already
        // triggers a redraw.
        mHeaderViewData.addObserver(mHeaderView);
    }

    public void updateTicket(TicketModel ticketModel) {
        // setTicket must come first: every notification redraws through setHeaderPanelsVisibility,
        // which reads the ticket's state without a null check.
        mHeaderViewData.setTicket(ticketModel);
        // Only a used ticket gets an elapsed-time counter; for other states the duration stays 0
        // and no panel that shows it is visible.
        if (ticketModel.isUsed()) {
            secondIncreatorInitAndStart(ticketModel);
            regObserver();
        }
    }

    private void regObserver() {
        if (mSecondIncreator != null) {
            mSecondIncreator.addObserver(mHeaderViewData);
        }
    }

    private void secondIncreatorInitAndStart(TicketModel ticketModel) {

        // Seconds elapsed since the status time, which is stored in seconds: now 1,000,060,000 ms
        // with status 1,000,000 s gives (1,000,060,000 − 1,000,000,000) / 1000 = 60.
        long initDuration = (System.currentTimeMillis() - ticketModel.getStatusTimeSecond() * 1000L) / 1000L;
        mHeaderViewData.setDuration(initDuration);

        // The counter continues from that value, and is registered only after setDuration has
        // drawn the starting figure.
        mSecondIncreator = new SecondIncreatorPassively(initDuration);
        mSecondIncreator.start();
    }

    public void onDestory() {
        if (mSecondIncreator != null) {
            mSecondIncreator.onDestory();
        }
    }

    /**
     * Sits in the middle of the chain, observing the counter and observed by HeaderView, so every
     * change to ticket or duration triggers a full header redraw.
     */
    private class HeaderViewData extends Observable implements Observer {

        private TicketModel mTicket;
        /**
         * 检票持续耗时
         */
        private long ticketCheckTimeDuration;

        private void notifyDataChange() {
            // setChanged is required before notifyObservers, otherwise java.util.Observable skips
            // the notification.
            setChanged();
            notifyObservers();
        }

        public void setTicket(TicketModel ticket) {
            mTicket = ticket;
            notifyDataChange();
        }

        public void setDuration(long duration) {
            ticketCheckTimeDuration = duration;
            notifyDataChange();
        }

        @Override
        public void update(Observable observable, Object data) {
            // The cast assumes this object is registered only on a SecondIncreatorPassively, as
            // regObserver does.
            SecondIncreatorPassively secondIncreator = (SecondIncreatorPassively) observable;
            setDuration(secondIncreator.getLastSecond());
        }

    }

    private class HeaderView implements Observer {
        private View mRootView;

        public HeaderView(View headerRootView) {
            mRootView = headerRootView;
        }

        @Override
        public void update(Observable observable, Object data) {
            HeaderViewData headerViewData = (HeaderViewData) observable;
            refresh(headerViewData);
        }

        private void refresh(HeaderViewData headerViewData) {
            setHeaderPanelsVisibility(headerViewData.mTicket);

            refreshPanels(headerViewData);
        }

        private void setHeaderPanelsVisibility(TicketModel ticket) {

            // All four panels are hidden first, so exactly one, or none for an unknown state,
            // remains visible after the switch.
            mRootView.findViewById(R.id.unuse_panel).setVisibility(View.GONE);
            mRootView.findViewById(R.id.used_panel).setVisibility(View.GONE);
            mRootView.findViewById(R.id.refund_panel).setVisibility(View.GONE);
            mRootView.findViewById(R.id.passed_panel).setVisibility(View.GONE);

            switch (ticket.getState()) {
            case TicketModel.TICKET_UNUSE:
                mRootView.findViewById(R.id.unuse_panel).setVisibility(View.VISIBLE);
                break;
            case TicketModel.TICKET_USED:
                mRootView.findViewById(R.id.used_panel).setVisibility(View.VISIBLE);
                break;
            case TicketModel.TICKET_PASSED:
                mRootView.findViewById(R.id.passed_panel).setVisibility(View.VISIBLE);
                break;
            case TicketModel.TICKET_REFUND:
                mRootView.findViewById(R.id.refund_panel).setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }

        }

        private void refreshPanels(HeaderViewData headerViewData) {
            if (headerViewData.mTicket != null) {
                // Each state refreshes only its own panel, the one made visible just before.
                switch (headerViewData.mTicket.getState()) {
                case TicketModel.TICKET_UNUSE:
                    refreshUnUseView(headerViewData);
                    break;
                case TicketModel.TICKET_USED:
                    refreshUsedView(headerViewData);
                    break;
                case TicketModel.TICKET_PASSED:
                    refreshPassedView(headerViewData);
                    break;
                case TicketModel.TICKET_REFUND:
                    refreshRefundView(headerViewData);
                    break;
                default:
                    break;
                }
            }
        }

        private void refreshUnUseView(HeaderViewData headerViewData) {
            TicketModel ticket = headerViewData.mTicket;
            View unUsePanel = mRootView.findViewById(R.id.unuse_panel);
            setBusNumView(ticket, unUsePanel);

            setCaptchaStateView(ticket, unUsePanel);

            setCheckTicketListener(ticket, unUsePanel);
        }

        private void setBusNumView(TicketModel ticket, View rootView) {
            TextView busNumTv = (TextView) rootView.findViewById(R.id.bus_num);
            busNumTv.setText(UIUtils.getBusNumDesc(ticket.busNumber));

        }
        private void setCaptchaStateView(TicketModel ticket, View rootView) {
            TextView capthchaStateTv = (TextView) rootView.findViewById(R.id.captcha_state);
            capthchaStateTv.setText(getCaptchaStateDesc(ticket));
        }

        private String getCaptchaStateDesc(TicketModel ticket) {
            String captchaState;
            // Unused tickets show a label before the captcha, e.g. "验证码  1234"; the other three
            // states put the captcha first and the status text after it. The four refresh methods
            // each call this only for their own state, so the throwing default is not reached from
            // them.
            switch (ticket.getState()) {
            case TicketModel.TICKET_UNUSE:
                captchaState = "验证码  " + ticket.captcha;
                break;
            case TicketModel.TICKET_USED:
            case TicketModel.TICKET_PASSED:
            case TicketModel.TICKET_REFUND:
                captchaState = ticket.captcha + "  " + ticket.getStatusText();
                break;
            default:
                throw new RuntimeException("不支持的类型:" + ticket.getState());
            }
            return captchaState;
        }

        private void setCheckTicketListener(TicketModel ticket, View rootView) {
            View ticketCheckTv = rootView.findViewById(R.id.ticket_check);
            // The ticket is stored on the view so the one shared listener can read it back in
            // onClick.
            ticketCheckTv.setTag(ticket);
            ticketCheckTv.setOnClickListener(mTicketCheckListener);
        }

        private View.OnClickListener mTicketCheckListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TicketModel ticket = (TicketModel) v.getTag();
                checkTicket(ticket);

            }
        };

        private void checkTicket(TicketModel ticket) {
            // Results arrive at mTicketCheckResultListener, which finishes the host activity on
            // success.
            new TicketCheckHelper(mActivity).checkTicket(ticket, mTicketCheckResultListener);
        }

        private void refreshUsedView(HeaderViewData headerViewData) {
            TicketModel ticket = headerViewData.mTicket;
            View panelView = mRootView.findViewById(R.id.used_panel);
            setBusNumView(ticket, panelView);

            setCaptchaStateView(ticket, panelView);

            // Shows whatever duration HeaderViewData last received: the initial estimate from
            // updateTicket, then each counter value.
            setUseDurationView(headerViewData.ticketCheckTimeDuration, panelView);
        }

        private void setUseDurationView(long duration, View rootView) {
            View ticketSuccessDurationPanel = rootView.findViewById(R.id.ticket_success_duration);

            UIUtils.refreshTicketSuccessDurationPanel(ticketSuccessDurationPanel, duration);
        }

        private void refreshPassedView(HeaderViewData headerViewData) {
            TicketModel ticket = headerViewData.mTicket;
            View panelView = mRootView.findViewById(R.id.passed_panel);
            setBusNumView(ticket, panelView);

            setCaptchaStateView(ticket, panelView);

            setStateChangeTime(ticket, panelView);
        }

        private void setStateChangeTime(TicketModel ticket, View rootView) {
            TextView stateChangeTime = (TextView) rootView.findViewById(R.id.state_change_time);
            // The time line is shown only when ticket.refund() returns true; the passed and
            // refunded panels both go through here.
            if (ticket.refund()) {
                stateChangeTime.setVisibility(View.VISIBLE);
                stateChangeTime.setText(getStateChangeTimeDesc(ticket));
            } else {
                stateChangeTime.setVisibility(View.GONE);
            }
        }

        private String getStateChangeTimeDesc(TicketModel ticket) {
            // statusTime is parsed to a long, falling back to 0 when it cannot be parsed, and
            // formatted to minute precision.
            String statusTimeDesc = DateUtil.getTimeBySecode(Utils.parseLong(ticket.statusTime,0),
                                                             "yyyy-MM-dd HH:mm");

            String descString;
            // Passed tickets get an expiry label and refunded ones a refund label; any other state
            // yields an error text with the state value instead of throwing.
            switch (ticket.getState()) {
            case TicketModel.TICKET_PASSED:
                descString = "过期时间：" + statusTimeDesc;
                break;
            case TicketModel.TICKET_REFUND:
                descString = "退票时间：" + statusTimeDesc;
                break;
            default:
                descString = "状态出错:" + ticket.getState();
                break;
            }
            return descString;
        }

        private void refreshRefundView(HeaderViewData headerViewData) {
            TicketModel ticket = headerViewData.mTicket;
            View panelView = mRootView.findViewById(R.id.refund_panel);
            setBusNumView(ticket, panelView);

            setCaptchaStateView(ticket, panelView);

            setStateChangeTime(ticket, panelView);
        }

    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any check
     * button can be tapped.
     */
    private TaskListener<TicketCheckAutoResult> mTicketCheckResultListener = new TaskListener<TicketCheckAutoResult>() {

        @Override
        public void onTaskStart(TaskListener<TicketCheckAutoResult> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<TicketCheckAutoResult> listener, TicketCheckAutoResult result,
                Exception e) {
            // Only a non-null successful result closes the host activity; any other outcome leaves
            // it open.
            if (result != null && result.isSuccess()) {
                mActivity.finish();
            }
        }
    };
}
