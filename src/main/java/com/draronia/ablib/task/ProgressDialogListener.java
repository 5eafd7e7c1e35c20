/*
 * TaskListener adapter that shows a progress dialog while a task runs and hides it when the task
 * completes, then hands control to subclass hooks that omit the listener argument. Cancelling the
 * dialog only calls onDialogCancel; stopping the task itself is left to the subclass.
 */
package com.draronia.ablib.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.task.TaskListener;

public abstract class ProgressDialogListener<T> implements TaskListener<T> {

    protected final Activity mActivity;
    ProgressDialog mProgressDialog;

    private final String mTitle;
    private final String mMessage;

    public ProgressDialogListener(Activity aActivity,
            int aTitleStringId, int aMessageStringId) {
        this(aActivity, aActivity.getString(aTitleStringId),
                aActivity.getString(aMessageStringId));
    }

    public ProgressDialogListener(Activity aActivity,
            String aTitle, String aMessage) {
        mActivity = aActivity;
        mTitle = aTitle;
        mMessage = aMessage;
    }

    @Override
    public void onTaskStart(TaskListener<T> aTaskListener) {
        // The dialog is shown before the subclass hook runs; a second start replaces the stored
        // dialog reference.
        mProgressDialog = UIUtils.showProgressDialog(mActivity,
                mTitle, mMessage, mCancelListener);
        onTaskStart();
    }

    @Override
    public void onTaskComplete(TaskListener<T> aTaskListener, T aResultData, Exception aException) {
        // The dialog is dismissed before the subclass sees the result, including when the task
        // fails.
        UIUtils.dismissProgressDialog(mProgressDialog);
        onTaskComplete(aResultData, aException);
    }

    public abstract void onTaskStart();

    public abstract void onTaskComplete(T aResultData, Exception aException);

    public abstract void onDialogCancel();

    private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogCancel();
        }
    };
};
