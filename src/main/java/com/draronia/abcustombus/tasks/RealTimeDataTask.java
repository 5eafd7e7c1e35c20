/*
 * Requests real-time bus location data as a RealTimeDataResult from the "bus_location" endpoint.
 * The bus is identified by line, trip and bus id from a RealTimeDataParam, which the caller must
 * fill before the request is built.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.RealTimeDataResult;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class RealTimeDataTask extends CustomBusHttpRequester<RealTimeDataResult> {
	private final RealTimeDataParam mParam;

	public RealTimeDataTask(RealTimeDataParam param,TaskListener<RealTimeDataResult> taskListener,
			Class<RealTimeDataResult> resultClassType) {
		super(taskListener, resultClassType);
		mParam = param;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("lineid", mParam.lineid));
		list.add(new AbNameValuePair("tripid", mParam.tripid));
		// The key is lowercase "busid", though the field is busId. All three pairs are added even
		// when a field is null.
		list.add(new AbNameValuePair("busid", mParam.busId));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("bashi/line", "v1.0.4", "bus_location");
	}
	
	public static class RealTimeDataParam {
		public String lineid;
		public String tripid;
		public String busId;
	}
}
