/*
 * Background task that fetches the ad list through the shared HttpRequester and delivers it to its
 * TaskListener. The param class has no fields and is only passed through to getADList.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.ADList;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class ADGetTask extends AbstractTask<ADList> {
	public static class ADGetTaskParam{
		
	}
	private final ADGetTaskParam mParam;

	public ADGetTask(TaskListener<ADList> taskListener, ADGetTaskParam param) {
		super(taskListener);
		mParam = param;
	}

	@Override
	protected ADList doExecute() throws Exception {
		HttpRequester httpRequester = HttpRequester.getInstance();
		return httpRequester.getADList(mParam);
	}

}
