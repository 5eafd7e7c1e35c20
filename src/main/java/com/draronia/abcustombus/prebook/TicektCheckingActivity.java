/*
 * Screen that confirms a placed ticket order before showing the result. It reads the
 * TicketOrderResult passed in the starting intent and runs an OrderCheckTask for its order number
 * with a progress-dialog listener. When the check returns it opens the success screen, carrying
 * the ticket, or the failure screen, then closes itself.
 */
package com.draronia.abcustombus.prebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.OrderCheckResult;
import com.draronia.abcustombus.types.TicketOrderResult;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.ProgressDialogTaskListener;

public class TicektCheckingActivity extends BaseActivity {

	private TextView mUpStationView;
	private TextView mDownStationView;
	private TextView mCarTime;
	private TextView mAddressDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_order_check);
		initActionBar();
		// checkOrder reads mOrderNo from this value directly, so a starting intent without the
		// extra makes it throw.
		TicketOrderResult result = getIntent().getParcelableExtra(
				"EXTRA_ORDER_RESULT");
		checkOrder(result);
		System.out.println("进入TicektCheckingActivity");
	}

	private void initActionBar() {
		setTitle("预定车票");
	}

	private void checkOrder(TicketOrderResult result) {
		OrderCheckTask.CheckOrderTaskParam param = new OrderCheckTask.CheckOrderTaskParam();
		param.mOrderNo = result.mOrderNo;
		OrderCheckTask task = new OrderCheckTask(new OrderCheckListener(
				result, this, R.string.load, R.string.pay_success_jumping),
				param);
		task.execute();
	}

	private class OrderCheckListener extends
			ProgressDialogTaskListener<OrderCheckResult> {

		private final TicketOrderResult mTicketOrderResult;

		public OrderCheckListener(TicketOrderResult result, Activity act,
				int titleRes, int msgRes) {
			super(act, titleRes, msgRes);
			mTicketOrderResult = result;
		}

		@Override
		protected void processResult(OrderCheckResult result, Exception e) {
			// A null result or an unsuccessful check leads to the failure screen; the exception
			// argument is not consulted.
			if (result!=null&&result.isSuccess()) {
				gotoCheckSuccessActivity();
			} else {
				gotoCheckFailedActivity();
			}
			// Finishing after either branch removes this screen from the back stack, so going back
			// from the result skips the checking step.
			TicektCheckingActivity.this.finish();
		}

		private void gotoCheckFailedActivity() {
			Intent intent = new Intent(TicektCheckingActivity.this,
					TicketOrderFailedActivity.class);
			TicektCheckingActivity.this.startActivity(intent);
		}

		private void gotoCheckSuccessActivity() {
			Intent intent = new Intent(TicektCheckingActivity.this,
					TicketOrderSuccessActivity.class);
			intent.putExtra("EXTRA_TICKET",
					mTicketOrderResult.mTicket);
			TicektCheckingActivity.this.startActivity(intent);
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}
	}
}
