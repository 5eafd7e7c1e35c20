/*
 * Shows the sign-up screen for the bus line passed in through the launching intent: its stations,
 * timing and stop list, a sign-up button and a link for requesting a custom line. The line is read
 * once in onCreate, and the title, header and buttons are all built from it afterwards. A sign-up
 * click builds a request from the line id and the last login phone and runs it as a background
 * task. A successful response broadcasts an update, shows a toast and closes the screen.
 */
package com.draronia.abcustombus.custombus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.tasks.SignupTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.utils.BusLineUtils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.task.ProgressDialogListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.common.util.ExceptionTools;

public class SignupActivity extends BaseActivity implements View.OnClickListener {

	private BusLine mBusLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent data must be read before the title and views are set up, because both
		// dereference mBusLine.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		initIntentData();
		initActionBarTitle();
		initView();
	}

	private void initActionBarTitle() {
		setTitle(UIUtils.getTitle8Chars(mBusLine.mLineName));
	}

	/**
	 * The line comes from the "EXTRA_BUS_LINE" parcelable extra, and the rest of the activity
	 * reads it without a null check.
	 */
	private void initIntentData() {
		mBusLine = getIntent().getParcelableExtra("EXTRA_BUS_LINE");
	}

	private void initView() {
		refreshHeadView();
		setsignUpButton();
		setCustomButton();
	}

	/**
	 * For a line that is already signed, the button gets new text and background and is disabled
	 * so it cannot be pressed again.
	 */
	private void setsignUpButton() {
		if (mBusLine.isSigned()) {
			((TextView) findView(R.id.sign_up)).setText("已报名");
			findViewById(R.id.sign_up).setEnabled(false);
			findViewById(R.id.sign_up).setBackgroundResource(
					R.drawable.shape_button_sign_in);
		}

	}

	private void refreshHeadView() {
		TextView startStationView = (TextView) bindView(R.id.start_station);
		startStationView.setText(mBusLine.getStartStation());
		TextView endStationView = (TextView) bindView(R.id.end_station);
		endStationView.setText(mBusLine.endStation);
		TextView lineTimeInfoView = (TextView) bindView(R.id.line_time_info);
		lineTimeInfoView.setText(BusLineUtils.getBusLineTimeInfo(mBusLine));
		TextView stationsView = (TextView) bindView(R.id.stations);
		stationsView.setText(getPassedStations(mBusLine));
	}

	/**
	 * Appends the raw station string to a fixed prefix and turns each "|" separator into a dash,
	 * so "A|B|C" becomes the prefix followed by "A － B － C". An exception swallowed here makes the
	 * method return an empty string.
	 */
	private String getPassedStations(BusLine busLine) {
		StringBuffer sb = new StringBuffer("途径站点：");
		sb.append(busLine.mStationNames);
		String s = "";
		try {
			s = sb.toString().replaceAll("\\|", " － ");
		} catch (Exception e) {
		}
		return s;
	}

	private void setCustomButton() {
		TextView customBtn = (TextView) findViewById(R.id.custom_btn);
		customBtn.setText(Html.fromHtml(getCustomDesc(),
				getImageGetterInstance(), null));
		customBtn.setOnClickListener(this);
	}

	/**
	 * The image source is the drawable's resource id written as a decimal string, which the image
	 * getter parses back into an id.
	 */
	private String getCustomDesc() {
		return "对线路设置不满意？<img src= '" + R.drawable.abbus_common_arror_right
				+ "'/>填写我的出行需求";
	}

	private Html.ImageGetter getImageGetterInstance() {
		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Only ids produced by getCustomDesc reach this code, so the source is always
				// numeric here.
				int id = Integer.parseInt(source);
				Drawable d = getResources().getDrawable(id);
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// Html needs explicit bounds to draw the image, so they are set to the drawable's
				// natural size.
				d.setBounds(0, 0, width, height);
				return d;
			}
		};
		return imgGetter;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.custom_btn) {
			customBusLine();
		} else if (v.getId() == R.id.sign_up) {
			signup();
		}
	}

	private void customBusLine() {
		CustomBusLineUtis.customBusLine(this, null, null);
	}

	private void signup() {
		SignupTask.SignupParam param = getParam();
		// The listener shows a progress dialog using the load/loading strings while the request
		// runs.
		SignupTask task = new SignupTask(param, new SignupListener(this, R.string.load, R.string.loading), HttpResult.class);
		task.execute(this);
	}

	private class SignupListener extends ProgressDialogListener<HttpResult> {
		public SignupListener(Activity activity, int titleResId,
				int messageResId) {
			super(activity, titleResId, messageResId);
		}

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskComplete(HttpResult result, Exception e) {
			ExceptionTools.deal(e);
			// A null result or a failed response leaves the screen open with no further action
			// here.
			if (result != null) {
				if (result.isSuccess()) {
					// Other screens can refresh their line data by listening for the
					// "ACTION_UPDATE" broadcast.
					Intent intent = new Intent("ACTION_UPDATE");
					SignupActivity.this.sendBroadcast(intent);
					UIUtils.showShortToastInCenter(SignupActivity.this, "报名成功");
					SignupActivity.this.finish();
				}
			}
		}

		@Override
		public void onDialogCancel() {
		}
	}

	private SignupTask.SignupParam getParam() {
		SignupTask.SignupParam param = new SignupTask.SignupParam();
		param.lineId = mBusLine.mId;
		// The phone sent with the sign-up is the last one stored at login, not one the user enters
		// here.
		param.phone = SettingsManager.getInstance().getLastetLoginePhone();
		return param;
	}

}
