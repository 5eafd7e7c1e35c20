/*
 * Tracks one calendar cell for display. The date and bus id sit in an inner
 * TicketCalendarCellData, the split month and day in their own fields, and the ticket, purchase
 * and selection status as bit flags in mState. Setters only OR bits in or clear them and the
 * queries test single bits, so flags set by several calls accumulate.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.utils.DateUtil;

public class TicketCalendarCellDataShow {
	
	public static class CellState{
		public static int TICKET_NO_CAR = 1;
		public static int TICKET_SELL_OUT = 2;
		public static int TICKET_ENOUGH = 1 << 10;
		public static int USER_BUIED = 1 << 3;
		public static int CELL_CHOOSED = 1 << 4;
	}
	
	public TicketCalendarCellData mTicketCellData = new TicketCalendarCellData();
	
	private String mMonth;
	private String mDay;
	
	/**
	 * Starts with TICKET_NO_CAR (1) set, before any ticket state is applied.
	 */
	public int mState = CellState.TICKET_NO_CAR;
	
	public String getDate(){
		return mTicketCellData.getDate();
	}

	public int getCellState(){
		return mState;
	}
	
	public void setCellState(int stateFlag){
		mState |= stateFlag;
	}
	
	public void clearCellState(int stateFlag){
		mState &= ~stateFlag;
	}
	
	public boolean canPreBook(){
		return (mState & CellState.TICKET_ENOUGH) != 0;
	}
	
	public boolean isSelected(){
		return (mState & CellState.CELL_CHOOSED) != 0;
	}
	
	/**
	 * Maps "1", "2" and "3" to their flags by OR, so earlier bits stay set. From the initial state
	 * of 1, input "3" gives 1 | 1024 = 1025, and canPreBook becomes true while the no-car bit
	 * remains. Any other string, or null, leaves mState unchanged.
	 */
	public void setTicketState(String ticketState) {
		if("1".equals(ticketState)){
			setCellState(CellState.TICKET_NO_CAR);
		}else if("2".equals(ticketState)){
			setCellState(CellState.TICKET_SELL_OUT);
		}else if("3".equals(ticketState)){
			setCellState(CellState.TICKET_ENOUGH);
		}
	}

	/**
	 * Toggles only the CELL_CHOOSED bit (16), leaving the other flags as they are.
	 */
	public void changeClickState() {
		if((mState & CellState.CELL_CHOOSED) != 0){
			clearCellState(CellState.CELL_CHOOSED);
		}else{
			setCellState(CellState.CELL_CHOOSED);
		}
	}
	
	public void setCellChoosed(){
		setCellState(CellState.CELL_CHOOSED);
	}
	
	public void setCellUnChoosed(){
		clearCellState(CellState.CELL_CHOOSED);
	}
	
	/**
	 * Stores the date in the inner data object and derives the month and day from it.
	 */
	public void setDate(String date){
	    mTicketCellData.setDate(date);
		setMonthDay(date);
	}
	
	/**
	 * Reformats the date to "yyyy-M-d", whose M and d patterns drop leading zeros, then takes the
	 * second and third dash-separated parts as month and day. Any exception leaves mMonth and mDay
	 * at their previous values, which are null on a new cell.
	 */
	private void setMonthDay(String date){
		String formattedDate;
		try {
			formattedDate = DateUtil.formatDate(date, "yyyy-M-d");
		
			System.out.println(formattedDate);
			String[] yearMonthDay = formattedDate.split("-");
			mMonth = yearMonthDay[1];
			mDay = yearMonthDay[2];
		} catch (Exception e) {

		}
	}

	public String getMonth() {
		return mMonth;
	}

	public String getDay() {
		return mDay;
	}
	
	/**
	 * Sets USER_BUIED only for "1"; every other value, null included, clears it.
	 */
	public void setUserBuyState(String userBuyState) {
		if("1".equals(userBuyState)){
			setCellState(CellState.USER_BUIED);
		}else{
			clearCellState(CellState.USER_BUIED);
		}
	}

	
	public void setBusId(String busId){
	    mTicketCellData.setBusId(busId);
	}
	
}
