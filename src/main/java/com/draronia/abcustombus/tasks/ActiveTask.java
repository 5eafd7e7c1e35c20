/*
 * Background activation request that calls HttpRequester.active. When the result reports success,
 * it stores the result in SettingsManager before returning it to the listener. On failure it only
 * prints to standard output and still returns the result.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.types.ActiveResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class ActiveTask extends AbstractTask<ActiveResult> {

	public ActiveTask(TaskListener<ActiveResult> listener) {
		super(listener);
	}

	@Override
	protected ActiveResult doExecute() throws Exception {
		HttpRequester httpRequester = HttpRequester.getInstance();
		ActiveResult result = httpRequester.active();
		if (result.isSuccess()) {
			SettingsManager.getInstance().setActiveResult(result);
		} else {
			System.out.println("----------------------激活失败");
		}
		return result;
	}

}
