/*
 * Refund request screen for one ticket handed in under "EXTRA_TICKET". The user picks a reason
 * from a fixed list and may add a free-text description. Commit checks that a reason was chosen,
 * then runs TicketRefundTask with the ticket number, reason and description. A successful result
 * requests a refresh of the ticket list and shows a confirmation dialog whose button closes the
 * screen with RESULT_OK. A refused result only shows the result message as a toast.
 */
package com.draronia.abcustombus.mytickets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.main.MainUtils;
import com.draronia.abcustombus.tasks.TicketRefundTask;
import com.draronia.abcustombus.types.RefundResult;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.ProgressDialogListener;
import com.draronia.common.util.ExceptionTools;

public class RefundActivity extends BaseActivity implements View.OnClickListener {

	private TextView mReasonView;
	private EditText mInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		initActivityBar();
		initView();
		hideFocus();
	}

	private void hideFocus() {
		// Moves initial focus from the description field onto a separate EditText, so the
		// description field is not focused when the screen opens.
		EditText infoView = (EditText) findView(R.id.info);
		infoView.clearFocus();
		EditText hideFocusView = (EditText) findView(R.id.hide_focus);
		hideFocusView.requestFocus();
	}

	private void initActivityBar() {
		setTitle("退票");
	}

	private void initView() {
		mReasonView = (TextView) findView(R.id.reason_view);
		mInfoView = (EditText) findView(R.id.info);
		initRefundRegu();
	}

	private void initRefundRegu() {
		final View refundRegularView = findViewById(R.id.bug_notice_panel);
		((TextView) findView(R.id.text)).setText("退票规则");
		((TextView) findView(R.id.content))
				.setText("1、由于用户原因无法乘坐的，可在起始站发车30分钟前申请退票，逾期将停止退票；\n"
						+ "2、使用次卡购买车票的，将返还用户次卡，用户可在下次购票时使用；\n"
						+ "3、使用第三方平台支付交易购票的，将退票金额返还至用户在爱帮平台的账户，用户可在下次购票时使用；\n"
						+ "4、如有其它特殊情况，乘客请拨打爱帮巴士4000000000服务热线申请退票。");
		// The rules panel starts hidden, opens from the refund_regular view and closes on any
		// touch; returning false does not consume that touch.
		refundRegularView.setVisibility(View.GONE);
		refundRegularView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				refundRegularView.setVisibility(View.GONE);
				return false;
			}
		});
		findViewById(R.id.refund_regular).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						refundRegularView.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reason:
			showReasonDialog();
			break;
		case R.id.commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		try {
			// Validation throws with a user-facing message, which the catch shows as a toast. The
			// task starts only when validation passes.
			checkParam();
			execCommitTask();
		} catch (Exception e) {
			UIUtils.showShortToastInCenter(this, e.getMessage());
		}
	}

	private void checkParam() throws Exception {
		// The reason view stays empty until a choice from showReasonDialog is written into it.
		if (TextUtils.isEmpty(mReasonView.getText().toString())) {
			throw new Exception("请选择退票原因");
		}
	}

	private void execCommitTask() {
		TicketRefundTask.TicketRefundParam param = getParam();
		TicketRefundTask task = new TicketRefundTask(param,
				new RefundTaskListener(this, R.string.load, R.string.loading),
				RefundResult.class);
		task.execute(this);
	}

	private class RefundTaskListener extends
			ProgressDialogListener<RefundResult> {

		public RefundTaskListener(Activity activity, int titleResId,
				int messageResId) {
			super(activity, titleResId, messageResId);
		}

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskComplete(RefundResult result, Exception e) {
			ExceptionTools.deal(e);
			// With a null result nothing more happens after the error is handled; otherwise
			// isSuccess chooses between the success dialog and a toast with the result message.
			if (result != null) {
				if (result.isSuccess()) {
					showSuccessDialog(result.info);
					// Requested right after the dialog is shown, so the ticket list refresh does
					// not wait for the user to confirm.
					MainUtils.refreshMyTickets(getApplicationContext());
				} else {
					UIUtils.showShortToastInCenter(RefundActivity.this,
							result.getMessage());
				}
			}
		}

		private void showSuccessDialog(String message) {
			showSingleTextDialog("退票成功", message);
		}

		@Override
		public void onDialogCancel() {

		}
	}

	private void showSingleTextDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// RESULT_OK is set only when the success dialog is confirmed. Neither Back
						// nor outside touches can dismiss the dialog.
						setResult(RESULT_OK);
						finish();

					}
				}).show().setCanceledOnTouchOutside(false);
	}

	private TicketRefundTask.TicketRefundParam getParam() {
		TicketRefundTask.TicketRefundParam param = new TicketRefundTask.TicketRefundParam();
		TicketModel ticketModel = (TicketModel) getIntent().getParcelableExtra(
				"EXTRA_TICKET");
		// Reads the ticket extra at submit time rather than from a field. The description may be
		// empty, since only the reason is checked.
		param.tn = ticketModel.ticketNumber;
		param.reason = mReasonView.getText().toString();
		param.desc = mInfoView.getText().toString();
		return param;
	}

	private void showReasonDialog() {
		final String[] items = { "时间安排计划有变", "后悔不想买了", "买错了",
				"对车辆服务不满意", "有其他更好的出行选择", "其他" };
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped entry, so it selects from the same
						// items array that built the list.
						mReasonView.setText(items[which]);
						mReasonView.setTextColor(getResources().getColor(
								R.color.text_black));
						dialog.dismiss();
					}
				}).show();
	}
}
