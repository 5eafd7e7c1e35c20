/*
 * Cancels a ticket through the "user/ticket" "cancel" endpoint and parses the reply as
 * RefundResult. The ticket number, a reason and a free-text description come from
 * TicketRefundParam.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.RefundResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class TicketRefundTask extends CustomBusHttpRequester<RefundResult> {
	private final TicketRefundParam mParam;
	public TicketRefundTask(TicketRefundParam param, 
			TaskListener<RefundResult> taskListener, 
			Class<RefundResult> resultClassType) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// All three pairs are added even when a value is null.
		list.add(new AbNameValuePair("tn", mParam.tn));
		list.add(new AbNameValuePair("reason", mParam.reason));
		list.add(new AbNameValuePair("desc", mParam.desc));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/ticket", "v1.0.4", "cancel");
	}
	
	public static class TicketRefundParam{
		public String tn;
		public String reason;
		public String desc;
	}
}
