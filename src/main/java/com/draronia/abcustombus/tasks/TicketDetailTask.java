/*
 * Fetches one ticket's details as a TicketDetailResult from the "user/ticket" "detail" endpoint.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.TicketDetailResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class TicketDetailTask extends CustomBusHttpRequester<TicketDetailResult> {
	private final String mTicketId;
	
	public TicketDetailTask(String ticketId,TaskListener<TicketDetailResult> taskListener,
			Class<TicketDetailResult> resultClassType) {
		super(taskListener, resultClassType);
		mTicketId = ticketId;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// The ticket id is sent under the key "tn", the same key TicketRefundTask uses for the
		// ticket to cancel.
		list.add(new AbNameValuePair("tn", mTicketId));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/ticket", "v1.0.4", "detail");
	}
}
