/*
 * Place suggestion request to the common/place suggestion path, version v1.0.4. It sends the
 * keyword and city from CueWordListParam and parses the reply into CueWordList.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.CueWordList;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class CueWordListTask extends CustomBusHttpRequester<CueWordList> {
	public static class CueWordListParam {
		public String keyWord;
		public String city;
	}

	private CueWordListParam mParams;

	public CueWordListTask(CueWordListParam param,
			TaskListener<CueWordList> taskListener,
			Class<CueWordList> resultClassType) {
		super(taskListener, resultClassType);
		mParams = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		// A null param makes this line throw NullPointerException, because both fields are read
		// from it here.
		list.add(new AbNameValuePair("keyword", mParams.keyWord));
		list.add(new AbNameValuePair("city", mParams.city));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("common/place", "v1.0.4", "suggestion");
	}

}
