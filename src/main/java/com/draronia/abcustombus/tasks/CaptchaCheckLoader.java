/*
 * Background task that sends the phone number, type and captcha in CaptchaCheckParams to
 * HttpRequester.checkCaptcha and delivers the CaptchaCheckResult to its listener.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;
import com.draronia.login.CaptchaCheckResult;

public class CaptchaCheckLoader extends
		AbstractTask<CaptchaCheckResult> {
	public static class CaptchaCheckParams {
		public String phoneNum;
		public String type;
		public String captcha;
	}

	private CaptchaCheckParams params;
	/**
	 * Holds the params given to the constructor; doExecute reads this field.
	 */
	private final CaptchaCheckParams mParams;

	public CaptchaCheckLoader(
			TaskListener<CaptchaCheckResult> tastListener, CaptchaCheckParams params) {
		super(tastListener);
		mParams = params;
	}

	@Override
	protected CaptchaCheckResult doExecute() throws Exception {
		HttpRequester requester = HttpRequester
				.getInstance();
		return requester.checkCaptcha(mParams);
	}

}
