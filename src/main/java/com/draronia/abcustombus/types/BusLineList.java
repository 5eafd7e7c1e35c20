/*
 * One page of trips. Gson fills the "trip" array into mBusLines, "count" into mTotal, and "type"
 * and "nextDateType" into strings. getCount returns the size of this page's list, not mTotal.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.pagedownload.PageList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BusLineList extends PageList{

	@SerializedName("type")
	public String mType;
	@SerializedName("count")
	public int mTotal;
	@SerializedName("nextDateType")
	public String mNextDateType = "";
	@SerializedName("trip")
	public List<BusLine> mBusLines = new ArrayList<BusLine>();
	
	@Override
	public int getCount() {
		return mBusLines.size();
	}
}
