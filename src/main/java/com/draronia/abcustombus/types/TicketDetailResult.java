/*
 * Gson fills mTicket from the JSON key "ticket" of a ticket detail HTTP response.
 */
package com.draronia.abcustombus.types;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.ablib.types.HttpResult;
import com.google.gson.annotations.SerializedName;

public class TicketDetailResult extends HttpResult {
	@SerializedName("ticket")
	public TicketModel mTicket;
}
