/*
 * Runs the top-up screen: a grid of six fixed amounts with one selected at a time, a payment-type
 * picker, and an OK button that creates a recharge order and then pays it through a third-party
 * payment module. onClick saves the pay type, prepareParams reads the selected amount and pay
 * type, RechargeOrderTask creates the order behind a progress dialog, and a successful OrderResult
 * goes to doThirdPayPay. The activity is passed to the payment module and, as an Observer,
 * receives a ThirdPayResult in update. thirdPartPayParam is shared between doThirdPayPay and
 * update so the result can carry its order back; a payment that did not fail opens
 * RechargeCheckActivity with the order number and finishes this screen.
 */
package com.draronia.abcustombus.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.prebook.ThirdPartPayView;
import com.draronia.abcustombus.tasks.RechargeOrderTask;
import com.draronia.abcustombus.types.OrderResult;
import com.draronia.abcustombus.types.RechargeItem;
import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.util.ExceptionTools;
import com.draronia.thirdpartpay.ThirdPartPay;
import com.draronia.thirdpartpay.ThirdPartPayFactory;
import com.draronia.thirdpartpay.ThirdPartPayParam;
import com.draronia.thirdpartpay.ThirdPayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RechargeActivity extends BaseActivity implements Observer, View.OnClickListener {

    /**
     * The same list object backs the adapter; each item's isSelected flag is the only record of
     * the user's choice.
     */
    private List<RechargeItem> mRechargeItems = new ArrayList<RechargeItem>();

    private RechargeItemAdapter mRechargeItemAdapter;
    private ThirdPartPayParam thirdPartPayParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initTitle();
        initRechargeItems();
        initView();
    }

    private void initTitle() {
        setTitle("充值");
    }

    private void initRechargeItems() {
        // prices and pricesDes are parallel arrays and must stay the same length as selected; each
        // price is 100 times its displayed amount, e.g. 2000 shown as "20".
        int[] prices = new int[]{
                2000, 5000, 10000, 20000, 50000, 100000
        };

        String[] pricesDes = new String[]{
                "20", "50", "100", "200", "500", "1000"
        };


        // The third entry ("100") is selected by default, so getSelectItem returns an item even
        // before any tap.
        boolean[] selected = new boolean[]{
                false, false, true, false, false, false
        };

        for (int i = 0; i < prices.length; i++) {
            RechargeItem rechargeItem = new RechargeItem();
            rechargeItem.priceDesc = pricesDes[i];
            rechargeItem.price = prices[i];
            rechargeItem.isSelected = selected[i];
            mRechargeItems.add(rechargeItem);
        }
    }

    private void initView() {
        GridView gridView = (GridView) findView(R.id.recharge_item_panel);
        mRechargeItemAdapter = new RechargeItemAdapter(mRechargeItems);
        gridView.setAdapter(mRechargeItemAdapter);
        gridView.setOnItemClickListener(mOnItemClickListener);
        initThirdPartPay();
    }

    private ThirdPartPayView mThirdPartPayFragment;

    private void initThirdPartPay() {
        View thirdtPartPayRootView = findViewById(R.id.root_third_part_pay);
        // Wraps the included payment-type layout; the chosen type is read later through the static
        // ThirdPartPayView.getPayType().
        mThirdPartPayFragment = new ThirdPartPayView(thirdtPartPayRootView);
    }

    private void doThirdPayPay(OrderResult result, int payTye) {
        // The factory chooses the payment module from payTye; an exception thrown by pay is shown
        // as a toast with its message.
        ThirdPartPay thirdPartPayModule = ThirdPartPayFactory.create(payTye);
        thirdPartPayParam = new ThirdPartPayParam();
        initThirdPartPayParam(thirdPartPayParam, result);
        try {
            thirdPartPayModule.pay(thirdPartPayParam, this);
        } catch (Exception e) {
            UIUtils.showShortToastInCenter(this, e.getMessage());
        }
    }

    private void initThirdPartPayParam(ThirdPartPayParam param, OrderResult result) {
        param.mActivity = this;
        // mExtra keeps the whole OrderResult so dealThirdPayResult can recover the order number
        // after payment; the prepay fields are copied only when the order carries wxpay data.
        param.mExtra = result;
        param.mNoPay = result.getPay();
        param.mOrderNo = result.order_number;
        if (result.wxpay != null) {
            param.mPerPayId = result.wxpay.prepay_id;
            param.nonceStr = result.wxpay.nonceStr;
            param.timeStamp = result.wxpay.timeStamp;
            param.sign = result.wxpay.sign;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The result is cast to ThirdPayResult and given the parameter object saved in
        // doThirdPayPay before it is handled.
        ThirdPayResult result = (ThirdPayResult) data;
        result.ThirdPartPayParam = thirdPartPayParam;
        dealThirdPayResult(result);
    }

    private void dealThirdPayResult(ThirdPayResult result) {
        // A failed payment shows the pay_money_error toast and stays on this screen; any other
        // outcome goes to the check screen.
        if (result.isFailed()) {
            com.draronia.abcustombus.UIUtils.showShortToastInCenter(AbCustomBusApplication.getInstance(), AbCustomBusApplication
                    .getInstance().getResources().getString(R.string.pay_money_error));
        } else {
            goToRechargeCheckActivity((OrderResult) result.ThirdPartPayParam.mExtra);
        }
    }

    private void goToRechargeCheckActivity(OrderResult orderResult) {
        Intent intent = new Intent(this, RechargeCheckActivity.class);
        intent.putExtra("ORDER_ID", orderResult.order_number);
        startActivity(intent);
        // Finishing removes this screen, so going back from the check screen does not return to
        // the amount grid.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            // The pay type is saved before the order parameters are built; prepareParams and
            // onTaskComplete both read it back through ThirdPartPayView.getPayType().
            mThirdPartPayFragment.savePayType();
            RechargeOrderTask.RechargeOrderParam rechargeOrderParam = prepareParams();
            doRechargeTask(rechargeOrderParam);
        }
    }

    private RechargeOrderTask mRechargeOrderTask;

    private void doRechargeTask(RechargeOrderTask.RechargeOrderParam rechargeOrderParam) {
        // Each tap creates a new listener and task; mRechargeOrderTask holds the latest task so
        // that cancelling the dialog cancels it.
        rechargeTaskListener = new ProgressDialogListener(this, R.string.load,
                R.string.loading);
        mRechargeOrderTask = new RechargeOrderTask(rechargeOrderParam, rechargeTaskListener,
                OrderResult.class);
        mRechargeOrderTask.execute(this);
    }

    private ProgressDialogListener rechargeTaskListener;

    private class ProgressDialogListener extends
            com.draronia.ablib.task.ProgressDialogListener<OrderResult> {
        public ProgressDialogListener(Activity activity, int titleResId,
                                      int messageResId) {
            super(activity, titleResId, messageResId);
        }

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(OrderResult result, Exception exception) {
            // Only a non-null successful order goes on to payment, using the pay type read at
            // completion time.
            ExceptionTools.deal(exception);
            if (result != null && result.isSuccess()) {
                doThirdPayPay(result, ThirdPartPayView.getPayType());
            }
        }

        @Override
        public void onDialogCancel() {
            // mActivity comes from the base listener and is the activity given in the constructor.
            if (mRechargeOrderTask != null)
                mRechargeOrderTask.cancel(mActivity);
        }
    }

    private RechargeOrderTask.RechargeOrderParam prepareParams() {
        RechargeOrderTask.RechargeOrderParam result = new RechargeOrderTask.RechargeOrderParam();
        // With no item selected, money and payway keep whatever defaults RechargeOrderParam has;
        // with the default selection money is 10000.
        RechargeItem rechargeItem = mRechargeItemAdapter.getSelectItem();
        if (rechargeItem != null) {
            result.money = rechargeItem.price;
            result.payway = ThirdPartPayView.getPayType();
        }
        return result;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            setItemSelected(position);
        }

        private void setItemSelected(int position) {
            mRechargeItemAdapter.select(position);
        }
    };


    private class RechargeItemAdapter extends BaseListAdapter<RechargeItem> {

        public RechargeItemAdapter(List<RechargeItem> rechargeItems) {
            super(rechargeItems);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is given and inflates a new one only otherwise.
            if (view == null) {
                view = View.inflate(RechargeActivity.this, R.layout.list_item_recharge_item, null);
            }
            RechargeItem item = (RechargeItem) getItem(position);
            view.setTag(item);

            TextView rechargeItemView = (TextView) view.findViewById(R.id.recharge_item);
            rechargeItemView.setText(item.priceDesc);
            // The selected state drives the row's appearance: white text when selected, grey3
            // otherwise.
            rechargeItemView.setSelected(item.isSelected);

            if (item.isSelected) {
                rechargeItemView.setTextColor(getResources().getColor(R.color.white));
            } else {
                rechargeItemView.setTextColor(getResources().getColor(R.color.grey3));
            }
            return view;
        }

        /**
         * Leaves exactly the item at position selected and clears every other; e.g. select(4)
         * makes "500" the only selected item, and an out-of-range position clears them all.
         */
        public void select(int position) {
            for (int j = 0; j < getCount(); j++) {
                RechargeItem item = (RechargeItem) getItem(j);
                item.isSelected = position == j;
            }
            // Redraws the grid so the colour change shows at once.
            notifyDataSetChanged();
        }

        /**
         * Returns the first selected item, or null when none is selected.
         */
        public RechargeItem getSelectItem() {
            for (int j = 0; j < getCount(); j++) {
                RechargeItem rechargeItem = (RechargeItem) getItem(j);
                if (rechargeItem.isSelected) {
                    return rechargeItem;
                }
            }
            return null;
        }
    }
}
