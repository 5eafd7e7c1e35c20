/*
 * Reports an exception as a short centered toast, and does nothing for null. An AbException shows
 * its own message, and when its status is 40002 SettingsManager.logout() is called first. Any
 * other exception shows the generic network-error string. The toast context is the application
 * instance, captured when the class loads.
 */
package com.draronia.common.util;

import android.content.Context;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.utils.UIUtils;

public class ExceptionTools {

	private static Context context = AbCustomBusApplication.getInstance();

	/**
	 * 异常处理
	 * 
	 * @param exception
	 */
	public static void deal(Exception exception) {
		if (exception != null) {
			if (exception instanceof AbException) {
				AbException customException = (AbException) exception;
				if (customException.mStatus == 40002) {
					SettingsManager.getInstance().logout();
				}
				UIUtils.showShortToastInCenter(context, exception.getMessage());

			} else {
				UIUtils.showShortToastInCenter(context, R.string.error_net_prompt);
			}
		}
	}

}
