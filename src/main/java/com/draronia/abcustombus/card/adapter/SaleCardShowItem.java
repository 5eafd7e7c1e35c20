/*
 * Wraps a SaleCard with the quantity chosen for it and keeps that quantity within what may still
 * be bought; mSaleCard must be set before any getter is used.
 */
package com.draronia.abcustombus.card.adapter;

import com.draronia.abcustombus.types.SaleCard;

public class SaleCardShowItem {
	public SaleCard mSaleCard;
	private int mCount = 0;
	
	public String getName() {
		return mSaleCard.getName();
	}

	public int getPrice() {
		return mSaleCard.getPrice();
	}

	public String getStrategy() {
		return mSaleCard.getStrategy();
	}

	public String getPeriod() {
		return mSaleCard.getPeriod();
	}
	
	public void setCount(int count) {
		// Clamps the count to the range 0 to getMaxCount(). With a limit of 5 and 3 already
		// bought, setCount(4) stores 2 and setCount(-1) stores 0.
		mCount = Math.min(count, getMaxCount());
		mCount = Math.max(mCount, 0);
	}

	public int getCount() {
		return mCount;
	}
	
	public int getMaxCount() {
		// The remaining allowance, floored at 0 when more were bought than the limit.
		return Math.max(0, mSaleCard.getMaxCount() - mSaleCard.getBoughtCount());
	}
	
	public int getBoughtCount() {
		return mSaleCard.getBoughtCount();
	}

	public String getId() {
		return mSaleCard.getId();
	}
	
	public String getStrategyId() {
		return mSaleCard.getStrategyid();
	}
	
	public String getPriceDesc() {
		return mSaleCard.getPriceDesc();
	}
}
