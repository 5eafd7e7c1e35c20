/*
 * Callback that receives the exception from a failed fare computation run by TicketPriceComputer.
 */
package com.draronia.abcustombus.prebook.priceCompute;

public interface OnComputeFailedListener {
	void onFailed(Exception e);
}
