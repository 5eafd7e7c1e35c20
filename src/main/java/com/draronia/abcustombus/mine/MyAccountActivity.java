/*
 * Shows the logged-in user's masked phone and account balance. On creation it loads the balance
 * with AccountAccessTask, then shows either the balance panel or the "nothing" view, depending on
 * whether a result arrived. A new intent carrying a "money" extra refreshes the balance without
 * reloading. The account detail view opens the bill list.
 */
package com.draronia.abcustombus.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.tasks.AccountAccessTask;
import com.draronia.abcustombus.types.BalanceResult;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.ProgressDialogListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.common.util.Utils;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private View mAccountView;
    private TextView mNothingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initView();
        loadAccount();
    }

    private void initView() {
        initActionBar();
        mNothingView = (TextView) findView(R.id.nothing);
        mAccountView = bindView(R.id.account_panel);
        TextView telView = (TextView) findView(R.id.tel);
        telView.setText(UIUtils.getTelMasked(SettingsManager.getInstance().getLastetLoginePhone()));
        TextView detail = (TextView) findView(R.id.account_detail);
        detail.setOnClickListener(this);
    }

    private void initActionBar() {
        setTitle("我的账户");
    }

    private void loadAccount() {
        // The listener receives the BalanceResult on completion and decides which panel stays
        // visible.
        AccountAccessTask task = new AccountAccessTask(new AccountAccessListener(this,R.string.load, R.string.loading), BalanceResult.class);
        task.execute(this);
    }

    private void refreshAccountView(String account) {
        bindView(R.id.account_panel).setVisibility(View.VISIBLE);
        TextView accountView = (TextView) findView(R.id.account);
        accountView.setText(account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                gotoReCharge();
                break;
            case R.id.account_detail:
                gotoBilListActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String money = intent.getStringExtra("money");
        String yuanStr = Utils.converFoatToString(getAccountYuan(money), 2);
        refreshAccountView(yuanStr);
        setBalanceVisibility(true);
    }
 
    /**
     * After each call, exactly one of the balance panel and the nothing view is visible.
     */
    private void setBalanceVisibility(boolean isShowBalance) {
        if (isShowBalance) {
            mAccountView.setVisibility(View.VISIBLE);
            mNothingView.setVisibility(View.GONE);
        }else {
            mAccountView.setVisibility(View.GONE);
            mNothingView.setVisibility(View.VISIBLE);
        }
    }

    private void gotoBilListActivity() {
        Intent intent = new Intent(this, MyBillListActivity.class);
        startActivity(intent);
    }

    private void gotoReCharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        startActivity(intent);
    }

    private class AccountAccessListener extends ProgressDialogListener<BalanceResult> {
        public AccountAccessListener(Activity activity, int titleResId, int messageResId) {
            super(activity, titleResId, messageResId);
        }

        @Override
        public void onTaskStart() {
        }

        @Override
        public void onDialogCancel() {
        }

        @Override
        public void onTaskComplete(BalanceResult result, Exception e) {
            // The exception goes to ExceptionTools first. Any null result, whatever caused it,
            // switches to the nothing view instead of the balance.
            ExceptionTools.deal(e);
            if (result != null) {
                refreshAccountView(Utils.converFoatToString(result.getAccountYuan(), 2));
            }
            setBalanceVisibility(result != null);
        }
    }
    
    /**
     * Treats the string as hundredths of a yuan: "1999" parses to 1999 and divides to 19.99.
     */
    public double getAccountYuan(String money) {
        return com.draronia.ablib.utils.Utils.parseDouble(money, 0) / 100.0;
    }
}
