/*
 * Request to the user/account info path, version v1.0.3, whose reply is parsed into MyAccount. It
 * adds no request parameters.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.MyAccount;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class AccountTask  extends CustomBusHttpRequester<MyAccount> {

	public AccountTask(TaskListener<MyAccount> taskListener,
			Class<MyAccount> resultClassType) {
		super(taskListener, resultClassType);
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		
	}

	@Override
	protected String getPath() {
		// AccountAccessTask shares this path but parses into BalanceResult instead.
		return Utils.getPath("user/account","v1.0.3","info");
	}

}
