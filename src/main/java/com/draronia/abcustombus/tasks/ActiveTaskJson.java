/*
 * JSON activation request to the app active path, version v1.0.0, whose reply is parsed into
 * ActiveResultJson. It sends no parameters and, unlike ActiveTask, does not store the result in
 * SettingsManager.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.ActiveResultJson;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class ActiveTaskJson extends CustomBusHttpRequester<ActiveResultJson> {

	public ActiveTaskJson(TaskListener<ActiveResultJson> taskListener,
			Class<ActiveResultJson> resultClassType) {
		super(taskListener, resultClassType);
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		
	}

	@Override
	protected String getPath() {
		return Utils.getPath("app","v1.0.0","active");
	}

}
