/*
 * Loads the detail of one bus line for a trip id in the background, with a progress dialog shown
 * while it runs. The inner listener is the one the task calls. It owns the dialog and relays start
 * and successful results to the outer listener given at construction, passing that outer listener
 * as the listener argument. On failure the error goes to ExceptionTools, and the outer listener
 * gets no completion call.
 */
package com.draronia.abcustombus.mytickets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.abcustombus.tasks.BusLineDetailTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.util.ExceptionTools;

public class LineDetailLoader {

	private final TaskListener<BusLine> mOutListener;
	private Activity mActivity;

	public LineDetailLoader(Activity ticketActivity,
			TaskListener<BusLine> outListener) {
		mActivity = ticketActivity;
		mOutListener = outListener;
	}

	public void load(String tripId) {
		BusLineDetailTask.BusLineTaskParam param = new BusLineDetailTask.BusLineTaskParam();
		param.mTrip = tripId;
		BusLineDetailTask busLineTask = new BusLineDetailTask(
				new BusLineDetailTaskListener(), param);
		busLineTask.execute();
	}

	private class BusLineDetailTaskListener implements
			com.draronia.common.task.TaskListener<BusLine> {

		private ProgressDialog mProgressDialog;

		@Override
		public void onTaskStart(
				com.draronia.common.task.TaskListener<BusLine> listener) {
			mProgressDialog = UIUtils.showProgressDialog(mActivity, "载入中",
					"载入中...", mCancelListener);
			if (mOutListener != null) {
				mOutListener.onTaskStart(mOutListener);
			}
		}

		@Override
		public void onTaskComplete(
				com.draronia.common.task.TaskListener<BusLine> listener,
				BusLine result, Exception e) {
			// The dialog is dismissed before branching, so it closes on both success and failure.
			UIUtils.dismissProgressDialog(mProgressDialog);
			if (e != null) {
				ExceptionTools.deal(e);
			} else {
				if (mOutListener != null) {
					mOutListener.onTaskComplete(mOutListener, result, e);
				}
			}
		}

		private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		};
	}
}
