/*
 * Background task that sends a fare computation request through the shared HttpRequester and hands
 * the resulting TicketPrice to its TaskListener. The nested param class carries the fields of that
 * request.
 */
package com.draronia.abcustombus.prebook.priceCompute;

import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class TIcketPriceComputeTask extends AbstractTask<TicketPrice> {
	public static class TicketPriceComputeTaskParam {
		public String mDiscountId;
		public String mTripId;
		public String mBusIds;
		public boolean mIsContainsToday;
		/**
		 * Starts as true, and ComputePriceUtils leaves it at this default; that class also leaves
		 * mDiscountId null.
		 */
		public boolean isRcommendDiscount = true;
	}

	private TicketPriceComputeTaskParam mParam;
	public TIcketPriceComputeTask(TaskListener<TicketPrice> listener,
			TicketPriceComputeTaskParam param) {
		super(listener);
		mParam = param;
	}

	@Override
	protected TicketPrice doExecute() throws Exception {
		HttpRequester httpRequester = HttpRequester.getInstance();
		return httpRequester.computeTicketPrice(mParam);
	}

}
