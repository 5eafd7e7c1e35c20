/*
 * Shows a progress dialog when a task starts, dismisses it when the task completes, then passes
 * the result and exception to processResult. The Activity is held only weakly. The dialog is shown
 * only if that Activity still exists and is not finishing, and processResult is skipped once the
 * Activity has been collected. The listener passes itself as the dialog's cancel listener, so
 * concrete subclasses must supply onCancel.
 */
package com.draronia.common.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.abcustombus.UIUtils;

import java.lang.ref.WeakReference;

/**
 * 
 * <p>
 * 这个异步任务监听器，使用了弱引用，避免内存泄漏,在等待窗口中，我们可以点击取消
 *  
 *         
 */
public abstract class ProgressDialogTaskListener<T> implements TaskListener<T>, DialogInterface.OnCancelListener {
	private ProgressDialog mProgressDialog;
	private WeakReference<Activity> mActivity;
	private int mTitleRes;
	private int mMsgRes;

	public ProgressDialogTaskListener(final Activity act, final int titleRes, final int msgRes) {
		mActivity = new WeakReference<Activity>(act);
		mTitleRes = titleRes;
		mMsgRes = msgRes;
	}

	@Override
	public final void onTaskStart(final TaskListener<T> listener) {
		if (mActivity.get() == null || mActivity.get().isFinishing()) {
			return;
		}
		//开始显示对话框
		mProgressDialog = UIUtils.showProgressDialog(mActivity.get(), mTitleRes, mMsgRes, this);

	}

	@Override
	public final void onTaskComplete(final TaskListener<T> listener, final T result, final Exception e) {
		// The dialog is null when the Activity was gone or finishing at start.
		if (mProgressDialog != null) {
			UIUtils.dismissProgressDialog(mProgressDialog);
		}
		if (mActivity.get() != null) {
			processResult(result, e);
		}
	}

	protected final Activity getActivity() {
		return mActivity.get();
	}

	protected abstract void processResult(T result, Exception e);

}
