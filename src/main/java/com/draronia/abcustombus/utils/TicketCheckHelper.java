/*
 * Runs an automatic check for one ticket at a time. checkTicket stores the ticket and the caller's
 * listener, cancels the previous task and starts a CheckTicketAutoTask that reports to an inner
 * listener. On start, the inner listener shows a progress dialog. On completion it dismisses the
 * dialog, hands any exception to ExceptionTools and, for a successful result, opens the result
 * activity and broadcasts a ticket-change intent one second later. It forwards both start and
 * completion to the caller's listener.
 */
package com.draronia.abcustombus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.mytickets.TicketCheckResultAutolyActiviyt;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.tasks.CheckTicketAutoTask;
import com.draronia.abcustombus.types.TicketCheckAutoResult;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;

public class TicketCheckHelper {

	private CheckTicketAutoTask mCheckTicketAutoTask;
	private final Activity mActivity;
	private TicketModel mTicket;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so the delayed broadcast
	 * runs on that thread.
	 */
	private Handler handler = new Handler();

	public TicketCheckHelper(Activity activity) {
		mActivity = activity;
	}

	private TaskListener<TicketCheckAutoResult> mTicketCheckResultListenerInner = new TaskListener<TicketCheckAutoResult>() {
		// Kept on the listener so completion dismisses the same dialog that start showed.
		public ProgressDialog mProcessDialog;

		@Override
		public void onTaskStart(TaskListener<TicketCheckAutoResult> task) {
			mProcessDialog = UIUtils.showProgressDialog(mActivity,
					R.string.load, R.string.loading, null);
			if (mTicketCheckResultListenerOuter != null) {
				mTicketCheckResultListenerOuter
						.onTaskStart(mTicketCheckResultListenerOuter);
			}
		}

		@Override
		public void onTaskComplete(
				TaskListener<TicketCheckAutoResult> task,
				TicketCheckAutoResult result, Exception exception) {
			UIUtils.dismissProgressDialog(mProcessDialog);
			ExceptionTools.deal(exception);
			if (result != null) {
				// Only a non-null successful result opens the result screen and broadcasts; null
				// or failed results are still forwarded to the caller below.
				if (result.isSuccess()){ 
					// The broadcast fires 1000 ms later, after the result activity has been
					// started.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							sendTicketChangedBroadReceiver();
						}
					}, 1000);
					gotoCheckResultActivity(result);
				}
			}
			callOutListener(result, exception);
		}

		private void callOutListener(TicketCheckAutoResult result,
				Exception exception) {
			if (mTicketCheckResultListenerOuter != null) {
				mTicketCheckResultListenerOuter.onTaskComplete(
						mTicketCheckResultListenerOuter, result, exception);
			}

		}


		private void sendTicketChangedBroadReceiver() {
			Intent intent = new Intent("ACTION_TICKET_CHAGE");
			AbCustomBusApplication.getInstance().sendBroadcast(intent);

		}

		private void gotoCheckResultActivity(TicketCheckAutoResult result) {
			Intent intent = new Intent(mActivity,
					TicketCheckResultAutolyActiviyt.class);
			// The result activity receives the result and the ticket stored by the latest
			// checkTicket call.
			intent.putExtra("CHECK_RESUL", result);
			intent.putExtra("EXTRA_TICKET", mTicket);
			mActivity.startActivity(intent);
		}
	};

	private TaskListener<TicketCheckAutoResult> mTicketCheckResultListenerOuter;

	public void checkTicket(TicketModel ticket,
			TaskListener<TicketCheckAutoResult> ticketCheckResultListener) {
		// The caller's listener and ticket are replaced before the old task is cancelled, so a new
		// call takes over all later callbacks.
		mTicketCheckResultListenerOuter = ticketCheckResultListener;
		mTicket = ticket;
		cancelTaskLast();
		// The ticket must be non-null because its ticketNumber is read directly.
		check(mTicket.ticketNumber);
	}

	private void cancelTaskLast() {
		if (mCheckTicketAutoTask != null) {
			mCheckTicketAutoTask.cancel(AbCustomBusApplication.getInstance());
		}

	}

	private void check(String ticketNumber) {
		mCheckTicketAutoTask = new CheckTicketAutoTask(ticketNumber,
				mTicketCheckResultListenerInner,
				TicketCheckAutoResult.class);
		TicketCheckAutoResult result = new TicketCheckAutoResult();
		result.info="已退票|退票票时间：2015-06-22 08:15";
		result.status = "1";
		mCheckTicketAutoTask
				.execute(AbCustomBusApplication.getInstance());
	}
	
}
