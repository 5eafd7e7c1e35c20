/*
 * Requests client activation: active starts ActiveTaskJson only while SettingsManager holds no
 * client id, and the listener saves a successful result through setActiveResult.
 */
package com.draronia.other;

import android.content.Context;
import android.text.TextUtils;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.tasks.ActiveTaskJson;
import com.draronia.abcustombus.types.ActiveResultJson;
import com.draronia.common.task.TaskListener;

public class Active {

	private TaskListener<ActiveResultJson> mActiveTaskListener = new TaskListener<ActiveResultJson>() {
		public void onTaskStart(TaskListener<ActiveResultJson> listener) {
		}

		public void onTaskComplete(
				TaskListener<ActiveResultJson> listener,
				ActiveResultJson json, Exception e) {
			// A null result, or one not marked successful, is dropped without saving anything.
			if (json != null && json.isSuccess()) {
				if (json.isSuccess()) {
					SettingsManager.getInstance().setActiveResult(json);
				} else {
					System.out.println("----------------------激活失败");
				}
			}
		};
	};

	public void active(Context ctx) {
		// A null or empty client id both start the request; a non-empty id skips it.
		if (TextUtils.isEmpty(SettingsManager.getInstance().getClientId())) {
			ActiveTaskJson task = new ActiveTaskJson(mActiveTaskListener,
					ActiveResultJson.class);
			task.execute(ctx);
		}
	}
}
