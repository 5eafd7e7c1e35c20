/*
 * Base for the pre-booking option controllers that need a logged-in user. Its click handler always
 * opens the login screen with request code 400, and subclasses call it only when the user is not
 * logged in. After an OK login result, it reloads the line details for the current trip id in a
 * background task. That task's listener refreshes the activity's bus line, copies the returned
 * card count into the count-card container, selects a card and then calls the
 * onUpdateLoginInfoFinish hook.
 */
package com.draronia.abcustombus.prebook.TicketPriceFactorController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abcustombus.prebook.TicketFactorContainer;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.tasks.BusLineDetailTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.login.LoginActivity;

/**
 * 
 * 选票类
 * 
 * 处理登录相关的操作：1.未登录时点击进行登录 2.登录成功后刷新线路详情
 * 
 */
public class LoginControllerBase implements View.OnClickListener {

	protected final TicketPreBookActivity mActivity;

	public LoginControllerBase(TicketPreBookActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		gotoLogin();
	}

	private void gotoLogin() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivityForResult(intent, 400);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			reloadBusLineInfoAfterLogin();
		}
	}

	private void reloadBusLineInfoAfterLogin() {
		BusLineDetailTask.BusLineTaskParam param = new BusLineDetailTask.BusLineTaskParam();
		param.mTrip = mActivity.getBusLine().mId;
		BusLineDetailTask task = new BusLineDetailTask(mReloadBusLineListener, param);
		task.execute();
	}

	private TaskListener<BusLine> mReloadBusLineListener = new TaskListener<BusLine>() {

		@Override
		public void onTaskStart(TaskListener<BusLine> listener) {

		}

		@Override
		public void onTaskComplete(TaskListener<BusLine> listener, BusLine result, Exception e) {
			// The exception is handed off first; the update runs only on a non-null result that
			// reports success, so a failed reload leaves the screen as it was.
			ExceptionTools.deal(e);
			if (result != null && result.isSuccess()) {
				updateBusLineAndSleCardFactor(result);
				onUpdateLoginInfoFinish();
			}

		}

		private void updateBusLineAndSleCardFactor(BusLine result) {
			mActivity.updateBusLineAndRefresh(result);
			// 更新购买联票选项
			TicketFactorContainer.MyCountCardPriceFactorContainer saleCardContainer = mActivity.getTicketFactorContainer()
					.getMyCountCardContainer();
			saleCardContainer.mCountOfSaleCard = result.mCardCount;
			saleCardContainer.selecteMySaleCard();
			// The changed container is set back on the factor container after its count and
			// selection are updated.
			mActivity.getTicketFactorContainer().setSaleCardContainer(saleCardContainer);
		}
	};

	/**
	 * Empty hook run after a successful post-login reload; subclasses may override it to react
	 * once the line data is refreshed.
	 */
	protected void onUpdateLoginInfoFinish() {

	}
}
