/*
 * Sets the main screen's title and right-hand title-bar button for the selected tab, which is
 * passed in as an index. Index 1 shows a custom-line button that first requires login, index 2
 * shows a button that opens the rider notice panel, and other tabs hide the button. Each call
 * looks up the button again and stores it, so getCoustomBusRightBtn returns null until set has
 * run.
 */
package com.draronia.abcustombus.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.custombus.CustomBusLineUtis;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.login.LoginActivity;

public class MainActionBarSetter {

	/**
	 * The array is indexed directly by the tab position, so set only accepts 0 to 3, and any other
	 * index throws.
	 */
	private static final String[] TITLES = { "爱帮巴士", "定制线路", "车票", "个人中心" };
	private TextView rightButton;
	private View.OnClickListener mBusCustomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isLogin()) {
				CustomBusLineUtis.customBusLine(mMainActivity, null, null);
			} else {
				// Users who are not logged in go to login instead, using request code 400 so the
				// result can be handled by the main activity.
				Intent intent = new Intent(mMainActivity, LoginActivity.class);
				mMainActivity
						.startActivityForResult(intent, 400);
			}
		}
	};

	private View.OnClickListener mPassengerNoticeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("弹出乘车须知");
			final View view = mMainActivity.findViewById(R.id.bug_notice_panel);
			view.setVisibility(View.VISIBLE);
			// The panel hides on the first touch it receives; returning false leaves the touch
			// event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					view.setVisibility(View.GONE);
					return false;
				}
			});
		}
	};
	private final MainActivityNew mMainActivity;

	public MainActionBarSetter(MainActivityNew mainActivity) {
		mMainActivity = mainActivity;
	}

	public void set(int currentItem) {
		setTitle(currentItem);
		setRightButton(currentItem);
	}

	private void setTitle(int index) {
		mMainActivity.setTitle(TITLES[index]);
	}

	private void setRightButton(int currentItem) {
		rightButton = ((TextView) mMainActivity.findViewById(R.id.right_button));
		if (isCustomBusTab(currentItem)) {
			setCustomBusRightBtn(rightButton);
		} else if (isMyTicketTab(currentItem)) {
			setMyTicketRightBtn(rightButton);
		} else {
			setOtherPageRightBtn(rightButton);
		}
	}

	// #####################################线路定制block#############################################
	private boolean isCustomBusTab(int currentItem) {
		return currentItem == 1;
	}

	private void setCustomBusRightBtn(TextView rightButton) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setTextColor(mMainActivity.getResources().getColorStateList(
				R.color.red_dark_red));
		rightButton.setOnClickListener(mBusCustomListener);
		rightButton.setText("发起定制");
	}

	// 返回标题栏右侧按钮
	public TextView getCoustomBusRightBtn() {
		// Holds whichever button setup ran last, not only the custom-line one.
		return rightButton;
	}

	private boolean isLogin() {
		return SettingsManager.getInstance().isLogin();
	}

	// ######################################车票block##########################################
	private boolean isMyTicketTab(int currentItem) {
		return currentItem == 2;
	}

	private void setMyTicketRightBtn(TextView rightButton) {
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setTextColor(mMainActivity.getResources().getColorStateList(R.color.red_dark_red));
		rightButton.setOnClickListener(mPassengerNoticeListener);
		rightButton.setText("乘车须知");
	}

	// #######################################其他block###########################################

	private void setOtherPageRightBtn(TextView rightButton) {
		// INVISIBLE rather than GONE keeps the button's space in the title bar, so the layout does
		// not shift between tabs.
		rightButton.setVisibility(View.INVISIBLE);
	}

}
