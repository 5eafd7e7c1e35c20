/*
 * Background task that requests a captcha for the phone number and type in CaptchaLoaderParams
 * through HttpRequester.getCaptcha and delivers the CaptchaGetResult to its listener.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;
import com.draronia.login.CaptchaGetResult;

public class CaptchaLoader extends AbstractTask<CaptchaGetResult> {
	public static class CaptchaLoaderParams {
		public String phoneNum;
		public String type;
	}

	/**
	 * Set once in the constructor and read when the task runs.
	 */
	private final CaptchaLoaderParams mParams;

	public CaptchaLoader(TaskListener<CaptchaGetResult> tastListener,
			CaptchaLoaderParams params) {
		super(tastListener);
		mParams = params;
	}

	@Override
	protected CaptchaGetResult doExecute() throws Exception {
		HttpRequester requester = HttpRequester.getInstance();
		return requester.getCaptcha(mParams);
	}

}
