/*
 * Signs a phone number up for a line through the "bashi/plan" "sign" endpoint and parses the reply
 * as a plain HttpResult. The line id and phone come from SignupParam.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class SignupTask extends CustomBusHttpRequester<HttpResult> {
	private SignupParam mParam;

	public SignupTask(SignupParam param,TaskListener<HttpResult> taskListener,
			Class<HttpResult> resultClassType) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// The keys are lowercase "lineid" and "phone". Both values are passed through as given,
		// with no null or format check here.
		list.add(new AbNameValuePair("lineid",mParam.lineId));
		list.add(new AbNameValuePair("phone",mParam.phone));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("bashi/plan", "v1.0.4", "sign");
	}

	public static class SignupParam {
		public String lineId;
		public String phone;
	}
}
