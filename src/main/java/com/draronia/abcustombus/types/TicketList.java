/*
 * Holds one page of tickets for paged download, with Gson filling mTickets from the JSON key
 * "ticket".
 */
package com.draronia.abcustombus.types;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.ablib.pagedownload.PageList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TicketList extends PageList{
	@SerializedName("ticket")
	public List<TicketModel> mTickets = new ArrayList<TicketModel>();
	
	public int mTotalTickets;
	
    @Override
    public int getCount() {
        return mTickets.size();
    }
}
