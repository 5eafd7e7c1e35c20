/*
 * Loads pages of tickets through the shared HttpRequester, fetching either unused tickets only or
 * all tickets depending on a flag in the params. queryFirstPageTickets resets the paging state and
 * runs a new task. queryNextPageTickets records the last shown ticket in the params and runs
 * again, or falls back to a first-page load when the list is null or empty. Each run builds a
 * fresh background task whose onPostExecute adjusts the page counter on failure and then updates
 * the running total and the has-more flag.
 */
package com.draronia.abcustombus.tasks;

import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

import java.util.List;

public class TicketsLoader {
	private TicketsLoaderParams mParams;
	/**
	 * Only a reset to 1, setmP and the decrement after a failed request change this value in this
	 * class.
	 */
	private int mP = 1; // 目前加载过第几页
	private int mPn = 2; // 每页多少条
	/**
	 * Starts true and changes only after a non-empty response, so an empty or failed page leaves
	 * it as it was.
	 */
	private boolean mIsMoreTickets = true;
	private int mTotalLoadedCount = 0;
	public boolean isDownToRefresh;
	private TicketsLoaderTask mTicketsLoaderTask;
	private final TaskListener<TicketList> mTicketListener;

	public TicketsLoader(TaskListener<TicketList> listener,
			TicketsLoaderParams params) {
		mTicketListener = listener;
		mParams = params;
	}

	public void setmP(int mP) {
		this.mP = mP;
	}

	public void queryFirstPageTickets() {
		mP = 1;
		isDownToRefresh = true;
		mParams.lastItemStatus = 0;
		mParams.nextItemIndex = 0;
		mTotalLoadedCount = 0;
		execute();
	}

	public void queryNextPageTickets(List<TicketModel> allRequredData) {
		if(allRequredData != null && allRequredData.size() != 0){
			mParams.updateLastItem(allRequredData);
			isDownToRefresh = false;
			execute();
		}else{
			queryFirstPageTickets();
		}
		
	}

	public void execute() {
		mTicketsLoaderTask = new TicketsLoaderTask(mTicketListener);
		mTicketsLoaderTask.execute();
	}

	public boolean isHasMore() {
		return mIsMoreTickets;
	}

	private class TicketsLoaderTask extends AbstractTask<TicketList> {

		public TicketsLoaderTask(TaskListener<TicketList> listener) {
			super(listener);
		}

		@Override
		protected TicketList doExecute() throws Exception {
			HttpRequester requester = HttpRequester.getInstance();
			if (mParams.mGetUnuseTicketsOnly) {
				return requester.getTicketsUnused(mP, mPn, mParams);
			} else {
				return requester.getTickets(mP, mPn, mParams);
			}
		}

		@Override
		protected void onPostExecute(TicketList result, Exception exception) {
			updatPage(exception);
			updateMoreTicketsState(result);
		}
	}

	private void updateMoreTicketsState(TicketList result) {
		boolean isGetDataSuccess = false;
		// For example, with 5 tickets in total and pages of 2, 2 and 1, the running total goes 2,
		// 4, 5. The flag stays true twice and turns false at 5.
		if (result != null && result.mTickets.size() > 0) {
			isGetDataSuccess = true;
		}
		if (isGetDataSuccess) {
			mTotalLoadedCount += result.mTickets.size();
			if (mTotalLoadedCount >= result.mTotalTickets) {
				mIsMoreTickets = false;
			} else {
				mIsMoreTickets = true;
			}
		}
	}

	private void updatPage(Exception exception) {
		if (exception != null) {
			mP--;
		}
	}

	public static class TicketsLoaderParams {
		public String p;
		public int nextItemIndex;
		public int lastItemStatus;
		public boolean mGetUnuseTicketsOnly = false; // true:只获取未用车票, false:获取所有车票

		public void updateLastItem(List<TicketModel> allRequredData) {
			// Needs a non-empty list, which queryNextPageTickets checks first. nextItemIndex
			// counts tickets whose unused state matches the last one's. For example, unused,
			// unused, used ends on a used ticket, giving 1.
			TicketModel lastTick = allRequredData.get(allRequredData.size() -1);
			lastItemStatus = lastTick.getState();
			int size = 0;
			boolean isunUse = lastTick.isUnUse();
			for(TicketModel ticket : allRequredData){
				if(isunUse){
					if(ticket.isUnUse()){
						size += 1;
					}
				}else{
					if(!ticket.isUnUse()){
						size += 1;
					}
				}
				
			}
			nextItemIndex = size;
		}
	}
}
