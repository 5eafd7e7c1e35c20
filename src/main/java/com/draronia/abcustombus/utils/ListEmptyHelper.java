/*
 * Adjusts a pull-to-refresh list after each load finishes. The empty view shows only when the load
 * succeeded and returned no items. Pulling is limited to the start while the list is empty and
 * allowed from both ends once it has items.
 */
package com.draronia.abcustombus.utils;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListEmptyHelper {

	private final View mEmptView;
	private final PullToRefreshListView mPullToRefreshListView;

	public ListEmptyHelper(View emptyView, PullToRefreshListView pullToRefresh) {
		mEmptView = emptyView;
		mPullToRefreshListView = pullToRefresh;
	}

	/**
	 * Call once at the end of a load's completion callback; a non-null exception hides the empty
	 * view even when the count is zero.
	 */
	public void callOnEndOfOnTaskComplete(Exception e, int totalCount) {
		setEmptyViewVisibility(e, totalCount);
		setPutoRefreshViewMode(totalCount);
	}

	private void setPutoRefreshViewMode(int totalCount) {
		// Zero or a negative count is treated as an empty list.
		if (totalCount <= 0) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void setEmptyViewVisibility(Exception e, int totalCount) {
		if (e == null && totalCount <= 0) {
			mEmptView.setVisibility(View.VISIBLE);
		} else {
			mEmptView.setVisibility(View.GONE);
		}
	}
}
