/*
 * Wraps the list of calendar cells from an HTTP result and counts how many of them can be booked.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class TicketCalendar extends HttpResult{
	
	public List<TicketCalendarCellDataShow> mDataList = new ArrayList<TicketCalendarCellDataShow>();
	
	/**
	 * 获取可预订的日期数量
	 */
	public int getSelecteableDateCount(){
		// A cell counts when canPreBook finds its TICKET_ENOUGH bit set; an empty list gives 0.
		int count = 0;
		for(TicketCalendarCellDataShow date: mDataList){
			if(date.canPreBook()){
				count++;
			}
		}
		return count;
	}

}
