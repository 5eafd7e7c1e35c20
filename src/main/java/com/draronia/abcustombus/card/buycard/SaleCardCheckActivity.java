/*
 * Checks the payment of a count-card order whose number comes in the intent as "ORDER_ID". The
 * first check runs at creation, with a progress dialog showing the pay-success message. On success
 * the activity shows a toast, returns RESULT_OK and finishes. Otherwise it shows the result panel,
 * whose reload view runs the check again with a plain loading message.
 */
package com.draronia.abcustombus.card.buycard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.prebook.OrderCheckTask;
import com.draronia.abcustombus.types.OrderCheckResult;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.draronia.ablib.error.AbException;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.common.util.ExceptionTools;

/**
 * 购买次卡验证订单
 *
 */
public class SaleCardCheckActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salecard_check);
        initView();
        // The message resource is the only thing that differs between this first check and a retry
        // from onClick.
        checkOrder(R.string.pay_success_jumping);
    }

    private void initView() {
        findViewById(R.id.result_panel).setVisibility(View.INVISIBLE);
        findViewById(R.id.reload).setOnClickListener(this);
        initActionBar();
    }

    private void initActionBar() {
        setTitle("购买次卡");
        addActionBarButton("useage", R.drawable.ic_discount_useage);
        setOnActionClickListener(mOnActionClickListener);
    }

    private OnActionClickListener mOnActionClickListener = new OnActionClickListener() {

        @Override
        public void onClickAction(String name, int state) {
            SaleCardUsage.showUseageDialog(SaleCardCheckActivity.this);
        }
    };

    private void checkOrder(int detailInfoId) {
        OrderCheckTask.CheckOrderTaskParam param = new OrderCheckTask.CheckOrderTaskParam();
        param.mOrderNo = getIntent().getStringExtra("ORDER_ID");
        OrderCheckTask task = new OrderCheckTask(new OrderCheckListener(this, R.string.load,
                detailInfoId), param);
        task.execute();
    }

    private class OrderCheckListener extends ProgressDialogTaskListener<OrderCheckResult> {

        public OrderCheckListener(Activity act, int titleRes, int msgRes) {
            super(act, titleRes, msgRes);
        }

        @Override
        protected void processResult(OrderCheckResult result, Exception ex) {
            // A null result and an unsuccessful result both lead to the failure view, whether or
            // not there is an exception.
            if (result != null && result.isSuccess()) {
                gotoCheckSuccess();
            } else {
                showSocketException(ex);
                gotoCheckFailed();
            }
        }

        private void showSocketException(Exception exception) {
            // Non-null exceptions other than AbException go to ExceptionTools; an AbException is
            // passed over here.
            if (exception != null && !(exception instanceof AbException)) {
                ExceptionTools.deal(exception);
            }
        }

        private void gotoCheckFailed() {
            showFaileView();
        }

        private void gotoCheckSuccess() {
            UIUtils.showShortToastInCenter(SaleCardCheckActivity.this, R.string.pay_success);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reload view is registered with this listener.
        checkOrder(R.string.loading);
    }

    private void showFaileView() {
        findViewById(R.id.result_panel).setVisibility(View.VISIBLE);
    }
}
