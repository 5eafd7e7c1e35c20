/*
 * Discount list response; getTotal counts the entries in mDiscounts, so it can differ from the
 * mTotal field.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class DiscountList extends HttpResult {

	public int mTotal;
	public List<Discount> mDiscounts = new ArrayList<Discount>();

	public DiscountList() {
	}

	public int getTotal() {
		return mDiscounts.size();
	}
}
