/*
 * Drives the button for buying a count card for this line. A logged-in click opens the card
 * purchase screen with the trip id under request code 300; otherwise the base class starts login.
 * An OK purchase result triggers a fresh line-detail load. That load's result updates the card
 * count, selects a card and recomputes the price.
 */
package com.draronia.abcustombus.prebook.TicketPriceFactorController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abcustombus.card.buycard.BuyCardActivity;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.prebook.TicketFactorContainer;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.tasks.BusLineDetailTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;

/**
 * 
 * 选票类:购买套票Button
 * 
 */
public class SaleCardBuyingController extends LoginControllerBase {
	private final View mCountCardRootView;

	public SaleCardBuyingController(TicketPreBookActivity activity, View countCardRootView) {
		super(activity);
		mCountCardRootView = countCardRootView;
		initView();
	}

	private void initView() {
		mCountCardRootView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (SettingsManager.getInstance().isLogin()) {
			goToBuyCardActivity();
		} else {
			super.onClick(v);
		}
	}

	private void goToBuyCardActivity() {
		Intent intent = new Intent(mActivity, BuyCardActivity.class);
		intent.putExtra("EXTRA_TRIP_ID", mActivity.getBusLine().mId);
		mActivity.startActivityForResult(intent, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base call comes first, so a login result with code 400 still reloads the line; the
		// purchase code is then checked separately.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 300) {
			reLoadMySaleCardInfo();
		}
	}

	private void reLoadMySaleCardInfo() {
		BusLineDetailTask.BusLineTaskParam param = new BusLineDetailTask.BusLineTaskParam();
		param.mTrip = mActivity.getBusLine().mId;
		BusLineDetailTask task = new BusLineDetailTask(mMySaleCardsListener, param);
		task.execute();
	}

	private TaskListener<BusLine> mMySaleCardsListener = new TaskListener<BusLine>() {

		@Override
		public void onTaskStart(TaskListener<BusLine> listener) {

		}

		@Override
		public void onTaskComplete(TaskListener<BusLine> listener, BusLine result, Exception e) {
			ExceptionTools.deal(e);
			if (result != null && result.isSuccess()) {
				// Unlike the post-login reload, only the card count changes here and the bus line
				// itself is not replaced; the card is selected through the factor container before
				// the price is recomputed with it.
				TicketFactorContainer.MyCountCardPriceFactorContainer saleCardContainer = mActivity.getTicketFactorContainer()
						.getMyCountCardContainer();
				saleCardContainer.mCountOfSaleCard = result.mCardCount;
				mActivity.getTicketFactorContainer().selecteMySaleCard();
				mActivity.reComputePrice();
			}
		}
	};
}
