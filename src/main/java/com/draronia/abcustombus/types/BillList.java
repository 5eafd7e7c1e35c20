/*
 * One page of bills, filled from the JSON "bill" array; getCount reports how many bills this page
 * holds.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.pagedownload.PageList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillList extends PageList {
	@SerializedName("bill")
	public List<Bill> bills = new ArrayList<Bill>();

	@Override
	public int getCount() {
		return bills.size();
	}

}
