/*
 * Request to the user/ticket check path, version v1.0.4. It sends one ticket number and parses the
 * reply into TicketCheckAutoResult for the listener.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.TicketCheckAutoResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class CheckTicketAutoTask extends
		CustomBusHttpRequester<TicketCheckAutoResult> {
	private final String mTicketNum;

	public CheckTicketAutoTask(String ticketNumber,
			TaskListener<TicketCheckAutoResult> taskListener,
			Class<TicketCheckAutoResult> resultClassType) {
		super(taskListener, resultClassType);
		mTicketNum = ticketNumber;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// The ticket number given to the constructor is sent under the key tn.
		list.add(new AbNameValuePair("tn", mTicketNum));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/ticket", "v1.0.4", "check");
	}
}
