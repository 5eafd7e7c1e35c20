/*
 * Queries the "user/account" "deposit_check" endpoint for one deposit order, identified by its
 * order number, and parses the reply as RechargeCheckResult. It shares the endpoint group with
 * RechargeOrderTask.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.RechargeCheckResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class RechargeResultCheckTask extends CustomBusHttpRequester<RechargeCheckResult>{
	private final String mOrderNum;
	public RechargeResultCheckTask(String orderNum,
			TaskListener<RechargeCheckResult> taskListener,
			Class<RechargeCheckResult> resultClassType) {
		super(taskListener, resultClassType);
		mOrderNum = orderNum;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// The order number is sent under the key "order_number", unchanged.
		list.add(new AbNameValuePair("order_number", mOrderNum));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/account", "v1.0.4", "deposit_check");
	}
}
