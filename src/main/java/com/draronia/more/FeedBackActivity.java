/*
 * Lets the user type feedback and submits it, together with the last logged-in phone number,
 * through FeedBackTask. A text watcher enables the OK button only while the box holds text, and
 * onClick also rejects empty text with a toast. A progress-dialog listener shows the submit state.
 * On success it thanks the user, closes the screen and hides the keyboard; failures are handed to
 * ExceptionTools.
 */
package com.draronia.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.common.util.ExceptionTools;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mContentView;
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initView();
	}

	private void initView() {
		setActionBarTitle("意见反馈");
		mContentView = (EditText) findViewById(R.id.content);
		mContentView.addTextChangedListener(mContentWatcher);
		mOkBtn = (Button) findViewById(R.id.ok);
	}

	@Override
	public void onClick(View v) {
		// The event is logged before validation, so empty submissions are logged too.
		UMengStatisticalUtil.onEvent("EVENT_ID_FEED_BACK_OK");
		if (TextUtils.isEmpty(mContentView.getText())) {
			UIUtils.showShortToastInCenter(this, "提交信息不能为空");
		} else {
			FeedBackTask.FeedBackParam param = new FeedBackTask.FeedBackParam();
			param.mContent = mContentView.getText().toString();
			param.mPhone = SettingsManager.getInstance()
					.getLastetLoginePhone();
			FeedBackTask task = new FeedBackTask(new FeedBackTaskListener(this,
					R.string.submit, R.string.subming), param);
			task.execute();
		}
	}

	private TextWatcher mContentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: deleting the last character gives length 0 and disables the button; typing
			// one character enables it again.
			setOKButtonEnable(s.length() > 0);
		}

		private void setOKButtonEnable(boolean b) {
			mOkBtn.setEnabled(b);
		}

	};

	class FeedBackTaskListener extends
			ProgressDialogTaskListener<HttpResult> {

		public FeedBackTaskListener(Activity act, int titleRes, int msgRes) {
			super(act, titleRes, msgRes);
		}

		@Override
		protected void processResult(HttpResult result, Exception e) {
			// A non-null exception means the request failed; otherwise the HttpResult is not
			// inspected here and the screen closes.
			if (e != null) {
				ExceptionTools.deal(e);
			} else {
					UIUtils.showShortToastInCenter(FeedBackActivity.this,
							"感谢您的建议");
					// 提交成功返回到之前页面
					finish();
					UIUtils.dismissInputmethod(FeedBackActivity.this);
			}
		}

		/**
		 * Empty override, so cancelling the progress dialog does nothing extra here.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}
}
