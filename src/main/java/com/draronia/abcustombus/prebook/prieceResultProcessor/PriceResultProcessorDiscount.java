/*
 * Handles a fare result for the discount case. It writes the returned discount into the factor
 * container, deselects the sale card and marks the discount pane as selected. It then runs the
 * base save and shows a centered toast.
 */
package com.draronia.abcustombus.prebook.prieceResultProcessor;

import com.draronia.abcustombus.prebook.TicketFactorContainer;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.ablib.utils.UIUtils;

public class PriceResultProcessorDiscount extends PriceResultProcessor {

	public PriceResultProcessorDiscount(TicketPreBookActivity preBookActivity) {
		super(preBookActivity);
	}

	@Override
	public void onComputeTicketFinish(TicketPrice ticketPrice) {
		// The container is updated before the super call, so the base class reads the sale card
		// selection after cancelMySaleCardSelecte has run.
		updteFactorContainerWithBuffer(ticketPrice);
		super.onComputeTicketFinish(ticketPrice);
		UIUtils.showShortToastInCenter(mPreBookActivity, "票价计算完成");
	}

	private void updteFactorContainerWithBuffer(TicketPrice ticketPrice) {
		TicketFactorContainer factorContainer = mPreBookActivity.getTicketFactorContainer();
		// The updates are wrapped between bufferChange and flushChange, and notifyDataSetChange
		// follows the flush.
		factorContainer.bufferChange();
		updateFactorContainer(ticketPrice, factorContainer);
		factorContainer.flushChange();
		factorContainer.notifyDataSetChange();
	}

	private void updateFactorContainer(TicketPrice ticketPrice,
			TicketFactorContainer factorContainer) {
		factorContainer.saveDiscount(ticketPrice.getDiscountName(),
				ticketPrice.getmDiscountNo(),
				ticketPrice.getUnUsedDiscount(),
				ticketPrice.getmCanUseCount());
		factorContainer.cancelMySaleCardSelecte();
		factorContainer.setDiscountPaneSelectState();
	}
}
