/*
 * Carries the ticket returned by a pre-booking HTTP response in mTicket.
 */
package com.draronia.abcustombus.types;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.ablib.types.HttpResult;

public class TicketPreBookResult extends HttpResult{
	
	public TicketModel mTicket;
	
}
