/*
 * Base handler for a finished fare computation. It marks on the price whether the sale card in the
 * activity's factor container is selected, and then saves the price to the activity's price
 * database. Subclasses update the factor container first and then delegate here.
 */
package com.draronia.abcustombus.prebook.prieceResultProcessor;

import com.draronia.abcustombus.prebook.TicketFactorContainer;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.TicketPrice;

public class PriceResultProcessor {

	protected final TicketPreBookActivity mPreBookActivity;

	public PriceResultProcessor(TicketPreBookActivity preBookActivity) {
		mPreBookActivity = preBookActivity;
	}

	public void onComputeTicketFinish(TicketPrice ticketPrice) {
		savePrice(ticketPrice);
	}

	private void savePrice(TicketPrice ticketPrice) {
		updatePriceInfo(ticketPrice);
		mPreBookActivity.getTicketPriceDB().savePrice(ticketPrice);
	}

	private void updatePriceInfo(TicketPrice ticketPrice) {
		TicketFactorContainer.MyCountCardPriceFactorContainer saleCardContainer 
		= mPreBookActivity.getTicketFactorContainer().getMyCountCardContainer();
		ticketPrice.setIsUseSaleCard(saleCardContainer.isSelected);
	}
}
