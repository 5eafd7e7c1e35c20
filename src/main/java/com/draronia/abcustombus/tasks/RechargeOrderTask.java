/*
 * Creates a deposit order on the "user/account" endpoint group and parses the reply as an
 * OrderResult. The amount and payment way come from RechargeOrderParam and are sent as decimal
 * strings.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.OrderResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class RechargeOrderTask extends CustomBusHttpRequester<OrderResult> {
	private final RechargeOrderParam mParams;
	
	public RechargeOrderTask(RechargeOrderParam params,
			TaskListener<OrderResult> taskListener,
			Class<OrderResult> resultClassType) {
		super(taskListener, resultClassType);
		mParams = params;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// String.valueOf turns each int into text, so unset fields go out as "0". For example,
		// money 50 and payway 2 become "50" and "2".
		list.add(new AbNameValuePair("money", String.valueOf(mParams.money)));
		list.add(new AbNameValuePair("payway", String.valueOf(mParams.payway)));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/account", "v1.0.4", "deposit");
	}

	public static class RechargeOrderParam{
		public int money;
		public int payway;
	}
}
