/*
 * Requests map coordinates for one bus line and its stations, parsed as LineAndStationCoord. The
 * line id is the only parameter, sent to the "bashi/line" "map" endpoint.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.LineAndStationCoord;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.CustomBusHttpRequester;

import java.util.List;

public class LineAndStationCoordTask extends CustomBusHttpRequester<LineAndStationCoord> {
	/**
	 * The constructor always overwrites the empty default, even with null.
	 */
	private String mLineId = "";

	public LineAndStationCoordTask(String lineId,TaskListener<LineAndStationCoord> taskListener,
			Class<LineAndStationCoord> resultClassType) {
		super(taskListener, resultClassType);
		mLineId = lineId;
	}

	@Override
	protected void addParam(List<AbNameValuePair> list) {
		list.add(new AbNameValuePair("lineid",mLineId));
	}

	@Override
	protected String getPath() {
		return Utils.getPath("bashi/line", "v1.0.4", "map");
	}
}
