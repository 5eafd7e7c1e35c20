/*
 * Controls the panel for the user's own count cards on this line: a logged-in click shows a popup
 * of those cards, and otherwise the click goes to the base class login flow.
 */
package com.draronia.abcustombus.prebook.TicketPriceFactorController;

import android.view.View;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.prebook.MySaleCardPopupWindow;
import com.draronia.abcustombus.prebook.TicketFactorContainer;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;

/**
 * 
 * 选票类:我的套票类目
 * 
 */
public class MySaleCardsController extends LoginControllerBase {

	private MySaleCardPopupWindow mMySaleCardPopupWindow;

	public MySaleCardsController(TicketPreBookActivity activity, View countCardRootPanel) {
		super(activity);
		initView(countCardRootPanel);
		mMySaleCardPopupWindow = new MySaleCardPopupWindow(activity, countCardRootPanel);
	}

	private void initView(View countCardRootPanel) {
		countCardRootPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (SettingsManager.getInstance().isLogin()) {
			if (isContainSaleCardForThisLine()) {
				mMySaleCardPopupWindow.popUp();
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Reads the card count held in the factor container, which the base class refreshes after
	 * login; with a count of zero or less the click does nothing.
	 */
	private boolean isContainSaleCardForThisLine() {
		TicketFactorContainer.MyCountCardPriceFactorContainer container = mActivity.getTicketFactorContainer()
				.getMyCountCardContainer();
		return container.mCountOfSaleCard > 0;
	}
}
