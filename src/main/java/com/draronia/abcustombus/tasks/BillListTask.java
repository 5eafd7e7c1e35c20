/*
 * Paged request for the user's bill list at the user/bill list path, version v1.0.3. Each page is
 * requested by its start index from the PageDownloadParm. The request goes to the host from
 * HostHelper, with headers that HeaderSetHelper fills in for this path.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.card.net.HostHelper;
import com.draronia.abcustombus.types.BillList;
import com.draronia.ablib.net.AbNameValuePair;
import com.draronia.ablib.pagedownload.PageDownloadParm;
import com.draronia.ablib.pagedownload.PageRequesterBase;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.http.vollery.HeaderSetHelper;

import java.util.HashMap;
import java.util.List;

public class BillListTask extends
		PageRequesterBase<BillList, BillListTask.BillListTaskParam> {
	public static class BillListTaskParam extends PageDownloadParm {
	}

	/**
	 * The same object that is passed to the base class, kept here so the page index can be read.
	 */
	BillListTaskParam mParam;

	public BillListTask(TaskListener<BillList> taskListener,
			Class<BillList> resultClassType, BillListTaskParam param) {
		super(taskListener, resultClassType, param);
		mParam = param;
	}

	@Override
	protected void addParam(List parmList) {
		// The index is sent as the start value; for example, index 20 gives start=20.
		parmList.add(new AbNameValuePair("start", String.valueOf(mParam
				.getIndex())));
	}

	@Override
	protected String getHost() {
		return HostHelper.getHost();
	}

	@Override
	protected void setHeader(HashMap<String, String> headerList) {
		HeaderSetHelper headerSetHelper = HeaderSetHelper.getInstance();
		headerSetHelper.setHeader(headerList, getPath());
	}

	@Override
	protected String getPath() {
		return Utils.getPath("user/bill", "v1.0.3", "list");
	}
}
