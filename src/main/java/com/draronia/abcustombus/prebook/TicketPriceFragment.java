/*
 * Shows the price breakdown and confirm button for a ticket pre-booking, places the order, and
 * hands off to a third-party payment when money is still owed. refresh redraws both panels from a
 * TicketPrice and the selected days, and update calls it whenever TicketPriceDB or
 * TicketFactorContainer notify. Clicking OK builds a TicketOrderParam from the activity's state
 * and runs TicketOrderTask. Its listener then opens the success screen, starts a payment, or shows
 * the server message. The payment parameters stay in mThirdPartPayParam between starting the
 * payment and the PayEventBus callback, and update attaches them to the incoming result.
 */
package com.draronia.abcustombus.prebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.prebook.TicketPriceFactorController.DiscountChooseController;
import com.draronia.abcustombus.tasks.TicketOrderTask;
import com.draronia.abcustombus.types.Station;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketOrderResult;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.common.util.Utils;
import com.draronia.thirdpartpay.PayBackListener;
import com.draronia.thirdpartpay.PayEventBus;
import com.draronia.thirdpartpay.ThirdPartPay;
import com.draronia.thirdpartpay.ThirdPartPayFactory;
import com.draronia.thirdpartpay.ThirdPartPayParam;
import com.draronia.thirdpartpay.ThirdPayResult;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 价格确认界面
 */
public class TicketPriceFragment implements View.OnClickListener, Observer {

    /**
     * Holds the itemised totals; every view in it is looked up by id again on each refresh.
     */
    private final View mPricePanel;
    /**
     * Holds the amount to pay and the OK button, and is hidden while no day is selected.
     */
    private final View mConfirmPanel;
    /**
     * Supplies the current price, selected days, stations, line, pay type and discount containers;
     * every screen switch below finishes this activity.
     */
    private final TicketPreBookActivity mActivity;

    private ThirdPartPay mThirdPartPay; // 第三方支付接口
    /**
     * Set when a payment starts and read back in update, so the pay-back listener can get the
     * order result back through mExtra.
     */
    private ThirdPartPayParam mThirdPartPayParam; // 第三方支付参数
    private DiscountChooseController mDiscountModule;

    public TicketPriceFragment(View pricePanel, View confirmPanel,
                               TicketPreBookActivity activity) {
        mPricePanel = pricePanel;
        mConfirmPanel = confirmPanel;
        mActivity = activity;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        // The click handler is this object, so each tap on OK places a new order.
        Button okButton = (Button) mConfirmPanel.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
    }


    /**
     * datas.size() is the number of selected days, which decides the confirm panel's visibility
     * and appears in the OK button label.
     */
    public void refresh(TicketPrice price, List<TicketCalendarCellData> datas) {
        System.out.println(price.toString());
        setConfirmPanelVisibility(datas.size());
        refreshTotalPanel(price);
        refreshEnsurePanel(price, datas.size());
    }

    private void refreshTotalPanel(TicketPrice price) {
        TextView orderTotalValue = (TextView) mPricePanel.findViewById(R.id.order_total_value);
        setMoney(orderTotalValue, price.getmOrderTotal());

        setSaleCardPanel(price);

        setDiscountPanel(price);

        setBalanceView(price);

        TextView sumView = (TextView) mPricePanel.findViewById(R.id.sum_value);
        setMoney(sumView, price.getNoPay());

    }

    private void setBalanceView(TicketPrice price) {
        TextView balanceView = (TextView) mPricePanel.findViewById(R.id.balance_value);
        balanceView.setText("-" + getMoneyDesc(price.getmBalance()));
    }

    private void setDiscountPanel(TicketPrice price) {
        setDiscountPricePrice();
        TextView discountView = (TextView) mPricePanel.findViewById(R.id.discount_value);
        discountView.setText("-" + getMoneyDesc(price.getDiscountFree()));
    }

    /**
     * Works together with setSaleCardPanel so that exactly one row shows: the discount row when
     * the count card is not selected, the count-card row when it is.
     */
    private void setDiscountPricePrice() {
        View discountPanel = mPricePanel.findViewById(R.id.discount_panel);
        TicketFactorContainer.MyCountCardPriceFactorContainer myCountCardPriceFactorContainer =
                mActivity.getTicketFactorContainer().getMyCountCardContainer();
        if (!myCountCardPriceFactorContainer.isSelected) {
            // 没有选中代金券
            discountPanel.setVisibility(View.VISIBLE);
        } else {
            discountPanel.setVisibility(View.GONE);
        }
    }

    private void setSaleCardPanel(TicketPrice price) {
        View saleCardPanel = mPricePanel.findViewById(R.id.sale_card_panel);
        TicketFactorContainer.MyCountCardPriceFactorContainer ticketFactorContainer =
                mActivity.getTicketFactorContainer().getMyCountCardContainer();
        if (ticketFactorContainer.isSelected) {
            saleCardPanel.setVisibility(View.VISIBLE);
        } else {
            // 没有选中代金券
            saleCardPanel.setVisibility(View.GONE);
        }
        // The value is written even while the panel is hidden, so it is already current when the
        // count card gets selected.
        TextView saleCardView = (TextView) mPricePanel.findViewById(R.id.sale_card_value);
        saleCardView.setText("-" + getMoneyDesc(price.getCardPay()));
    }

    private void setMoney(TextView view, float value) {
        view.setText(getMoneyDesc(value));
    }

    /**
     * Puts the sign in front of the currency symbol, so -12.5 gives "-", then "￥", then 12.5
     * passed to converFoatToString with 2 as its second argument.
     */
    @NonNull
    private String getMoneyDesc(float value) {
        StringBuffer sb = new StringBuffer();
        float val = value;
        if (value < 0) {
            sb.append("-");
            val = -val;
        }
        sb.append("￥");
        sb.append(Utils.converFoatToString(val, 2));
        return sb.toString();
    }

    private void refreshEnsurePanel(TicketPrice price, int dayCount) {
        View realPanel = mConfirmPanel.findViewById(R.id.real_pay_panel);
        realPanel.setVisibility(View.VISIBLE);
        TextView balanceView = (TextView) mConfirmPanel.findViewById(R.id.real_pay_value);
        // Shows the same unpaid amount as sum_value but skips getMoneyDesc's sign handling.
        balanceView.setText("￥" + Utils.converFoatToString(price.getNoPay(), 2));
        Button okButton = (Button) mConfirmPanel.findViewById(R.id.ok);
        // For 3 selected days the button reads 确定(3).
        StringBuffer sb = new StringBuffer();
        sb.append("确定");
        sb.append("(");
        sb.append(dayCount);
        sb.append(")");
        okButton.setText(sb.toString());
    }

    private void setConfirmPanelVisibility(int dayCount) {
        // Zero days hides the whole confirm panel, OK button included.
        if (dayCount > 0) {
            System.out.println("显示");
            mConfirmPanel.setVisibility(View.VISIBLE);
        } else {
            System.out.println("隐藏");
            mConfirmPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        UMengStatisticalUtil.onEvent(mActivity, "EVENT_ID_TICKET_PREBOOK_OK");
        List<TicketCalendarCellData> dates = mActivity.getCalendarData();
        Station upStation = mActivity.getUpStation();
        Station downStation = mActivity.getDownStation();
        // Both stations must already be chosen, because their numbers are read here without a null
        // check.
        System.out.println(upStation.no + "," + downStation.no);
        TicketOrderTask.TicketOrderParam param = new TicketOrderTask.TicketOrderParam();
        param.mTripId = mActivity.getBusLine().mId;
        param.setBusIds(dates);
        param.upNo = String.valueOf(upStation.no);
        param.downNo = String.valueOf(downStation.no);
        param.mPrice = mActivity.getPrice();
        // Flags the order when any selected day is today's date.
        param.mIsContainsToday = TicketUtils.isContainsToday2(dates);
        param.mPayType = mActivity.getPayType();
        setParmFreeType(param);

        // The pay type goes to the listener too, so a follow-up payment uses the channel the order
        // was placed with.
        TicketOrderTask task = new TicketOrderTask(new TicketOrderTaskListener(param.mPayType, mActivity, R.string.load, R.string.loading), param);
        task.execute();
        // Runs right after the task starts, before any result has arrived.
        mActivity.onPrebookStart();
    }

    private void setParmFreeType(TicketOrderTask.TicketOrderParam param) {
        boolean saleCardSelected =
                mActivity.getTicketFactorContainer().getMyCountCardContainer().isSelected;
        boolean discountSelected =
                mActivity.getTicketFactorContainer().getTicketDiscountContainer().isSelected;
        //1    优惠卡抵扣
        //2    折扣抵扣
        //和优惠卡之间的需要互斥
        if (saleCardSelected) {
            param.mFreeType = "1";
        } else if (discountSelected) {
            param.mFreeType = "2";
        }
    }

    /**
     * 跳转到成功订票的界面
     */
    private void gotoOrderSuccesActivity(TicketOrderResult result) {
        Intent intent = new Intent(mActivity, TicketOrderSuccessActivity.class);
        intent.putExtra("EXTRA_TICKET", result.mTicket);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    private void gotoOrderFailedActivity() {
        Intent  intent = new Intent(mActivity, TicketOrderFailedActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void update(Observable observable, Object data) {
        // These are two independent checks rather than else-if, because each branch handles a
        // different observable.
        if (observable instanceof PayEventBus) {
            log("接收到第三方支付回调");
            // Assumes PayEventBus always delivers a ThirdPayResult.
            ThirdPayResult result = (ThirdPayResult) data;
            // Relies on gotoThirdPayPay having stored the params first; the listener reads the
            // order result from their mExtra.
            result.ThirdPartPayParam = mThirdPartPayParam;
            mPayBackListener.onPayBack(result);
        }
        // A change in price or in the selected discounts redraws both panels from the activity's
        // current price.
        if ((observable instanceof TicketPriceDB) || (observable instanceof TicketFactorContainer)) {
            TicketPrice price = mActivity.getPrice();
            refresh(price,mActivity.getCalendarData());
        }
    }

    private class TicketOrderTaskListener extends ProgressDialogTaskListener<TicketOrderResult> {
        /**
         * The pay type from the order request, used to pick the payment implementation.
         */
        private final int mType;

        public TicketOrderTaskListener(int type,
                                       Activity act,
                                       int titleRes,
                                       int msgRes) {
            super(act, titleRes, msgRes);
            mType = type;
        }

        @Override
        protected void processResult(TicketOrderResult result, Exception e) {

            // 显示错误信息
            if (e != null) {
                // A failed request goes to ExceptionTools and opens no screen.
                ExceptionTools.deal(e);
            } else {
                System.out.println(result.toString());
                if (result.isSuccess()) {
                    gotoOrderSuccesActivity(result);
                } else {
                    // 或者是钱不够，进入支付界面，或者是其他错误
                    if (result.mNoPay > 0) {
                        gotoThirdPayPay(result, mType);
                    } else {
                        UIUtils.showShortToastInCenter(mActivity, result.getMessage());
                    }
                }
            }
        }

        private void gotoThirdPayPay(TicketOrderResult result, int payTye) {

            // A new payment object is built from the pay type on each attempt, and it replaces any
            // earlier one.
            mThirdPartPay = ThirdPartPayFactory.create(payTye);
            mThirdPartPayParam = new ThirdPartPayParam();
            mThirdPartPayParam.mActivity = mActivity;
            initThirdPartPayParam(mThirdPartPayParam, result);
            try {
                // Passes this fragment, whose update handles PayEventBus notifications. If
                // starting the payment throws, the message appears as a toast and the stored
                // params remain.
                mThirdPartPay.pay(mThirdPartPayParam, TicketPriceFragment.this);
            } catch (Exception e1) {
                com.draronia.ablib.utils.UIUtils.showShortToastInCenter(mActivity, e1.getMessage());
            }
        }

        private void initThirdPartPayParam(ThirdPartPayParam param, TicketOrderResult result) {
            param.mActivity = mActivity;
            // Keeps the whole order result so that a successful payment can forward it to the
            // checking screen.
            param.mExtra = result;
            param.mNoPay = result.mNoPay;
            param.mOrderNo = result.mOrderNo;
            param.mPerPayId = result.mPerPayId;
            param.nonceStr = result.nonceStr;
            param.timeStamp = result.timeStamp;
            param.sign = result.sign;
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }
    }

    /**
     * As a field initializer it is assigned before the constructor body runs, so update can always
     * reach it.
     */
    private PayBackListener mPayBackListener = new PayBackListener() {
        @Override
        public void onPayBack(ThirdPayResult result) {
            // On failure only a toast is shown, using the application context, and the activity
            // stays open.
            if (result.isFailed()) {
                System.out.println("订单支付失败将被取消，请重新购买");
                UIUtils.showShortToastInCenter(AbCustomBusApplication.
                        getInstance(), AbCustomBusApplication.
                        getInstance().getResources().getString(R.string.pay_error));
            } else {
                // On success the order result recovered from mExtra is sent to the checking screen
                // under EXTRA_ORDER_RESULT.
                gotoOrderCheckingActivity((TicketOrderResult) result.ThirdPartPayParam.mExtra);
            }
        }

        private void gotoOrderCheckingActivity(TicketOrderResult ticketOrderResult) {
            Intent intent = new Intent(mActivity, TicektCheckingActivity.class);
            intent.putExtra("EXTRA_ORDER_RESULT",ticketOrderResult);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    };

    private void log(String string) {
        Log.d("TicketPriceFragment", string);
    }
}
