/*
 * Confirms a recharge after payment: it reads the order number from the "ORDER_ID" extra, asks the
 * server for the recharge result and, on success, loads the account balance and opens
 * MyAccountActivity with it. The progress dialog shown when the check starts stays up during the
 * balance load; it is dismissed by mBalanceSlientListener, or before the error view is shown when
 * the check fails. The error view is hidden at creation, and onClick loads the balance again
 * behind its own progress dialog when the network is available.
 */
package com.draronia.abcustombus.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.tasks.AccountAccessTask;
import com.draronia.abcustombus.tasks.RechargeResultCheckTask;
import com.draronia.abcustombus.types.BalanceResult;
import com.draronia.abcustombus.types.RechargeCheckResult;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.ProgressDialogListener;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Device;
import com.draronia.common.util.ExceptionTools;

public class RechargeCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Dialog shared by the check listener and the balance listener so either can dismiss it.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_check);
        initActionBar();

        hideErrorView();
        check();
    }

    private void hideErrorView() {
        findViewById(R.id.root).setVisibility(View.GONE);
    }

    private void check() {

        // Null when the extra is missing; the value is passed to the task unchanged.
        String orderNum = getIntent().getStringExtra("ORDER_ID");
        RechargeResultCheckTask task = new RechargeResultCheckTask(orderNum, mRechageCheckListener, RechargeCheckResult.class);
        task.execute(this);
    }

    private TaskListener<RechargeCheckResult> mRechageCheckListener = new TaskListener<RechargeCheckResult>() {
        @Override
        public void onTaskStart(TaskListener<RechargeCheckResult> task) {
            mProgressDialog = UIUtils.showProgressDialog(RechargeCheckActivity.this, "", "支付成功，正在跳转...", null);
        }

        @Override
        public void onTaskComplete(TaskListener<RechargeCheckResult> task, RechargeCheckResult result, Exception exception) {
            ExceptionTools.deal(exception);
            // A null result or an exception falls through to dismissing the dialog and showing the
            // error view; a successful result starts the balance load with the dialog still open.
            if (result != null) {
                if (exception == null) {
                    if (result.isSuccess()) {
                        loadAccount(mBalanceSlientListener);
                    }
                    return;
                }

            }
            UIUtils.dismissProgressDialog(mProgressDialog);
            showCheckResultFailed();
        }
    };

    private TaskListener<BalanceResult> mBalanceSlientListener = new TaskListener<BalanceResult>() {
        @Override
        public void onTaskStart(TaskListener<BalanceResult> balanceResultTaskListener) {

        }

        @Override
        public void onTaskComplete(TaskListener<BalanceResult> balanceResultTaskListener, BalanceResult result, Exception exception) {
            // The dialog is dismissed first, whatever the outcome; only a non-null successful
            // balance result moves to the account screen.
            UIUtils.dismissProgressDialog(mProgressDialog);
            ExceptionTools.deal(exception);
            if (result != null) {
                if (result.isSuccess()) {
                    gotoMyAccountActivity(result.money);
                }
            }

        }
    };

    private void initActionBar() {
        setTitle("充值");
    }

    private void gotoMyAccountActivity(String currentMoney) {
        Intent intent = new Intent(this, MyAccountActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MyAccountActivity in the task has the
        // activities above it cleared and receives the new "money" extra through onNewIntent
        // instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("money", currentMoney);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The retry runs only when the device reports a working network; otherwise a toast is
        // shown.
        if (Device.isNetWorkValid(this)) {
            loadAccount(new AccountAccessListener(this, R.string.load,
                    R.string.loading));
        } else {
            UIUtils.showShortToastInCenter(RechargeCheckActivity.this, R.string.error_net_prompt);
        }
    }

    private void loadAccount(TaskListener<BalanceResult> balanceResultTaskListener) {
        AccountAccessTask task = new AccountAccessTask(balanceResultTaskListener, BalanceResult.class);
        task.execute(this);

    }

    /**
     * Its progress dialog comes from the base listener; onDialogCancel does nothing, so a
     * cancelled dialog does not stop the task.
     */
    private class AccountAccessListener extends
            ProgressDialogListener<BalanceResult> {
        public AccountAccessListener(Activity activity, int titleResId,
                                     int messageResId) {
            super(activity, titleResId, messageResId);
        }

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onTaskComplete(BalanceResult result, Exception exception) {
            ExceptionTools.deal(exception);
            if (result != null) {
                if (result.isSuccess()) {
                    gotoMyAccountActivity(result.money);
                }

            }
        }

        @Override
        public void onDialogCancel() {
        }
    }

    private void showCheckResultFailed() {
        // Shows the error view that onCreate hid.
        findViewById(R.id.root).setVisibility(View.VISIBLE);
    }
}
