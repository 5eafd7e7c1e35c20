/*
 * Background task that sends the feedback parameters through HttpRequester's feedBack call and
 * hands the HttpResult to the listener given at construction.
 */
package com.draronia.more;

import com.draronia.ablib.types.HttpResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class FeedBackTask extends AbstractTask<HttpResult> {

	FeedBackParam mParam;

	public FeedBackTask(TaskListener<HttpResult> listener, FeedBackParam param) {
		super(listener);
		mParam = param;
	}

	@Override
	protected HttpResult doExecute() throws Exception {
		return HttpRequester.getInstance().feedBack(mParam);
	}

	/**
	 * Mutable holder that the caller fills before calling execute.
	 */
	public static class FeedBackParam {
		public String mPhone;
		public String mContent;
	}

}
