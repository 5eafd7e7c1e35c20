/*
 * Asks the "bashi/trip" "nearby" endpoint for lines around a position and returns a BusLineList.
 * The position and type come from RecommendLinesParams, and every request also carries a fixed
 * datatype of "1".
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.BusLineList;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class RecommendLinesTask extends CustomBusHttpRequester<BusLineList> {
	private final RecommendLinesParams mParams;
	
	public RecommendLinesTask(RecommendLinesParams params,TaskListener<BusLineList> taskListener,
			Class<BusLineList> resultClassType) {
		super(taskListener, resultClassType);
		mParams = params;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("lnglat", mParams.lnglat));
		list.add(new AbNameValuePair("type", String.valueOf(mParams.type)));
		list.add(new AbNameValuePair("datatype", "1"));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("bashi/trip", "v1.0.4", "nearby");
	}
	
	public static class RecommendLinesParams{
		/**
		 * Defaults to an empty string rather than null, so an unset position is still sent as an
		 * empty "lnglat" value.
		 */
		public String lnglat = "";
		public int type;
	}
}
