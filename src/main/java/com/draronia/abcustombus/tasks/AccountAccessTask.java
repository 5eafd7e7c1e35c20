/*
 * Request to the user/account info path, version v1.0.3, whose reply is parsed into BalanceResult
 * and delivered to the TaskListener.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.BalanceResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class AccountAccessTask extends CustomBusHttpRequester<BalanceResult> {

	public AccountAccessTask(TaskListener<BalanceResult> taskListener, Class<BalanceResult> resultClassType) {
		super(taskListener, resultClassType);
	}

	/**
	 * No request parameters are added.
	 */
	@Override
	protected void addParam(List<AbNameValuePair> list) {
		
	}

	@Override
	protected String getPath() {
		// Same path as AccountTask; only the result type differs.
		return Utils.getPath("user/account","v1.0.3","info");
	}

}
