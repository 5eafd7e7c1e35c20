/*
 * Pages through bus lines. Each query starts a new task that fetches lines from the current offset
 * in the shared param. When the task finishes, the offset moves forward by the number of lines
 * returned, and the loader works out again whether more lines remain. Starting a query cancels the
 * previous task unless it is already cancelled.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.types.BusLineList;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class BusLineLoader {
	public static class BusLineGetParam {
		public int mFirstIndexOfNextPage = 0;
	}

	public boolean isDownToRefresh;
	private BusLineTask mBusLineTask;
	private boolean mIsMoreLines = true;
	private final TaskListener<BusLineList> mTastListener;
	private final BusLineGetParam mParam;

	public BusLineLoader(TaskListener<BusLineList> listener,
			BusLineGetParam param) {
		mTastListener = listener;
		mParam = param;
	}

	public void queryFirstPageLines() {
		// Resetting the offset makes the request start at the first line.
		mParam.mFirstIndexOfNextPage = 0;
		isDownToRefresh = true;
		execute();
	}

	public boolean isHasMore() {
		return mIsMoreLines;
	}

	public void queryNextPageLines() {
		isDownToRefresh = false;
		execute();
	}

	private void execute() {
		if (isNeedCancelLastTask()) {
			mBusLineTask.cancel(true);
		}
		mBusLineTask = new BusLineTask();
		mBusLineTask.execute();
	}

	private boolean isNeedCancelLastTask() {
		return mBusLineTask != null && !mBusLineTask.isCancelled();
	}

	private class BusLineTask extends AbstractTask<BusLineList> {

		public BusLineTask() {
			super(mTastListener);
		}

		@Override
		protected BusLineList doExecute() throws Exception {
			HttpRequester httpRequester = HttpRequester.getInstance();
			return httpRequester.getBusLines(mParam);
		}

		@Override
		protected void onPostExecute(BusLineList result, Exception exception) {
			updateLoadedCount(result);
			updateMoreLinesState(result);
		}
	}

	private void updateMoreLinesState(BusLineList result) {
		// For example, with a total of 25, two pages of 10 leave the offset at 20, so more lines
		// remain; after a page of 5 the offset is 25 and paging stops. A null result also stops
		// paging.
		mIsMoreLines = result != null && mParam.mFirstIndexOfNextPage < result.mTotal;
	}

	private void updateLoadedCount(BusLineList result) {
		// A null or empty page leaves the offset unchanged.
		boolean notSuccess = (result == null || result.mBusLines.size() <= 0);
		if (!notSuccess) {
			//更新任务起始序号
			mParam.mFirstIndexOfNextPage += result.mBusLines.size();
		}
	}
}
