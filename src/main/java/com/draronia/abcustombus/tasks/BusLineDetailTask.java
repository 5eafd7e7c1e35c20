/*
 * Background task that loads one bus line's details through HttpRequester, using the trip id in
 * BusLineTaskParam, and delivers the BusLine to its listener.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.BusLine;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class BusLineDetailTask extends AbstractTask<BusLine> {
	public static class BusLineTaskParam{
		public String mTrip;
	}
	
	private BusLineTaskParam mParam;
	public BusLineDetailTask(TaskListener<BusLine> listener, BusLineTaskParam param) {
		super(listener);
		this.mParam = param;
	}

	@Override
	protected BusLine doExecute() throws Exception {
		return HttpRequester.getInstance().getBusLineDetail(mParam);
	}
}
