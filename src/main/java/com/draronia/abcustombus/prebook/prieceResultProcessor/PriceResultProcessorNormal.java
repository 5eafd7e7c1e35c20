/*
 * Handles a fare result for the normal case. It selects the user's sale card and stores the card
 * count from the price, saves the returned discount and marks the discount pane as selected. It
 * then runs the base save.
 */
package com.draronia.abcustombus.prebook.prieceResultProcessor;

import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.TicketPrice;

public class PriceResultProcessorNormal extends PriceResultProcessor {

	public PriceResultProcessorNormal(TicketPreBookActivity preBookActivity) {
		super(preBookActivity);
	}

	public void onComputeTicketFinish(TicketPrice ticketPrice) {
		saveSaleCard(ticketPrice);
		saveDiscount(ticketPrice);
		// Runs last, so the base class reads the sale card selection after selecteMySaleCard has
		// run.
		super.onComputeTicketFinish(ticketPrice);
	}

	private void saveSaleCard(TicketPrice ticketPrice) {
		mPreBookActivity.getTicketFactorContainer().selecteMySaleCard();
		mPreBookActivity.getTicketFactorContainer().setSaleCard(ticketPrice.cardCount);
	}

	private void saveDiscount(TicketPrice ticketPrice) {
		mPreBookActivity.getTicketFactorContainer().saveDiscount(
				ticketPrice.getDiscountName(),
				ticketPrice.getmDiscountNo(),
				ticketPrice.getUnUsedDiscount(), ticketPrice.getmCanUseCount());
		mPreBookActivity.getTicketFactorContainer().setDiscountPaneSelectState();
	}
}
