/*
 * Builds the request parameters for a fare computation from a trip id and the days the user
 * selected. The two methods differ only in the cell type they read bus ids from; each sets the
 * today flag through TicketUtils and joins the bus ids into one comma-separated string.
 */
package com.draronia.abcustombus.prebook.priceCompute;

import com.draronia.abcustombus.prebook.TicketUtils;
import com.draronia.abcustombus.prebook.priceCompute.TIcketPriceComputeTask.TicketPriceComputeTaskParam;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;

import java.util.List;

public class ComputePriceUtils {

	public static TicketPriceComputeTaskParam getTicketPriceComputeTaskParam(
			String busLineId, List<TicketCalendarCellDataShow> selectedDays) {
		TicketPriceComputeTaskParam param = new TicketPriceComputeTaskParam();
		param.mIsContainsToday = TicketUtils.isContainsToday1(selectedDays);
		param.mTripId = busLineId;
		StringBuffer sb = new StringBuffer();
		for (TicketCalendarCellDataShow cellData : selectedDays) {
			sb.append(cellData.mTicketCellData.getBusId());
			sb.append(",");
		}
		// Drops the trailing comma, so bus ids 12 and 15 give "12,15," and then "12,15". An empty
		// list leaves the buffer empty, so mBusIds becomes an empty string.
		if (sb.length() > 0){
			sb.deleteCharAt(sb.length() - 1);
		}
		param.mBusIds = sb.toString();
		return param;
	}

	public static TicketPriceComputeTaskParam getTicketPriceComputeTaskParam2(
			String busLineId, List<TicketCalendarCellData> selectedDays) {
		TicketPriceComputeTaskParam param = new TicketPriceComputeTaskParam();
		param.mIsContainsToday = TicketUtils.isContainsToday2(selectedDays);
		param.mTripId = busLineId;
		StringBuffer sb = new StringBuffer();
		// Same as above, but each bus id is read straight from the cell instead of through
		// mTicketCellData.
		for (TicketCalendarCellData cellData : selectedDays) {
			sb.append(cellData.getBusId());
			sb.append(",");
		}
		if (sb.length() > 0){
			sb.deleteCharAt(sb.length() - 1);
		}
		param.mBusIds = sb.toString();
		return param;
	}
}
