/*
 * One page of planned lines taken from the JSON "plan" array; hasMore defaults to "1" and getCount
 * counts the lines on this page.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.pagedownload.PageList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomBusLineList extends PageList{

	public String hasMore = "1"; //分页
	@SerializedName("type")
	public String mType;
	@SerializedName("plan")
	public List<BusLine> mBusLines = new ArrayList<BusLine>();
	@Override
	public int getCount() {
		return mBusLines.size();
	}
}
