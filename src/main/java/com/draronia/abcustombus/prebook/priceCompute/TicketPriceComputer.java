/*
 * Runs a fare computation behind a progress dialog and routes the outcome to the listeners the
 * caller supplied. compute stores the parameters and starts a TIcketPriceComputeTask whose inner
 * listener gets the result. A success goes to the success listener. A failure goes to the failure
 * listener if there is one. Otherwise a non-AbException error shows a retry dialog, and any other
 * error goes to ExceptionTools.
 */
package com.draronia.abcustombus.prebook.priceCompute;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.prebook.priceCompute.TIcketPriceComputeTask.TicketPriceComputeTaskParam;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.ablib.error.AbException;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.common.util.ExceptionTools;

public class TicketPriceComputer {

	private final Activity mActivity;
	private OnComputeSuccessListener mOnComputeSuccessListener;
	private OnComputeFailedListener mOnComputeFailedListener;
	private TicketPriceComputeTaskParam mParam;

	public TicketPriceComputer(Activity activity,
			OnComputeSuccessListener onComputeSuccessListener,
			OnComputeFailedListener onComputeFailedListener) {
		mOnComputeSuccessListener = onComputeSuccessListener;
		mOnComputeFailedListener = onComputeFailedListener;
		mActivity = activity;
	}

	public void compute(TicketPriceComputeTaskParam param) {
		// Kept so that the retry dialog can resend the same request.
		mParam = param;
		TIcketPriceComputeTask task = new TIcketPriceComputeTask(
				new TickeComputeListener(mActivity, R.string.load,
						R.string.loading), param);
		task.execute();
	}

	private class TickeComputeListener extends
			ProgressDialogTaskListener<TicketPrice> {

		public TickeComputeListener(Activity act, int titleRes, int msgRes) {
			super(act, titleRes, msgRes);
		}

		@Override
		protected void processResult(TicketPrice result, Exception exception) {
			if (exception != null) {
				dealException(exception);
			} else if (mOnComputeSuccessListener != null) {
				mOnComputeSuccessListener.onSuccess(result);
			}
		}

		private void dealException(Exception e) {
			if (mOnComputeFailedListener != null) {
				mOnComputeFailedListener.onFailed(e);
			} else if (isNetException(e)) {
				new AlertDialog.Builder(mActivity).setTitle("计算票价").setMessage(
						"计算票价失败，是否重新计算").setPositiveButton("重新计算",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								compute(mParam);
							}
						}).setNegativeButton("取消", null).show();
			} else {
				ExceptionTools.deal(e);
			}
		}

		/**
		 * Any exception that is not an AbException counts as a network failure and gets the retry
		 * dialog.
		 */
		private boolean isNetException(Exception e) {
			return !(e instanceof AbException);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}
}
