/*
 * Callback that receives the TicketPrice produced by a successful fare computation.
 */
package com.draronia.abcustombus.prebook.priceCompute;

import com.draronia.abcustombus.types.TicketPrice;

public interface OnComputeSuccessListener {
	void onSuccess(TicketPrice price);
}
