/*
 * Pages through the user's tickets for a TicketListAdapter. The first page is requested with
 * status TICKET_UNUSE after earlier results are cleared. Each later page takes its offset and
 * status from the last ticket already in the adapter, and requests run through the task given to
 * the constructor.
 */
package com.draronia.abcustombus.mytickets;

import android.content.Context;

import com.draronia.abcustombus.tasks.TicketListTaskJson;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.ablib.pagedownload.PageRequesterBase;

import java.util.List;

public class TicketPageDownloader extends
		PageDownloader<TicketList, TicketListTaskJson.TicketListTaskParam> {

	private final TicketListAdapter mTicketListAdapter;

	public TicketPageDownloader(Context context,
			PageRequesterBase<TicketList, TicketListTaskJson.TicketListTaskParam> task,
			TicketListAdapter ticketListAdapter) {
		super(context, task);
		mTicketListAdapter = ticketListAdapter;
	}

	@Override
	public void queryFirstPage() {
		isDownToRefresh = true;
		// first page param
		mListDownloadParam.mStatus = TicketListAdapter.TICKET_UNUSE;
		mListDownloadParam.firstPageParam();
		// clear data
		mDownloadResult.clear();

		execute();
	}

	@Override
	public void queryNextPage() {
		if (hasMore()) {
			// Marks this load as an append, unlike queryFirstPage, which marks a refresh.
			isDownToRefresh = false;
			nextPageParam();
			execute();
		}
	}

	/**
	 * An empty adapter falls back to first-page parameters.
	 */
	private void nextPageParam() {
		if (mTicketListAdapter.getCount() > 0) {
			mListDownloadParam.mIndex = getIndex();
			mListDownloadParam.mStatus = mTicketListAdapter.getTicket(
					mTicketListAdapter.getCount() - 1).getState();
		} else {
			mListDownloadParam.mStatus = TicketListAdapter.TICKET_UNUSE;
			mListDownloadParam.firstPageParam();
		}
	}

	/**
	 * Counts the adapter's tickets that fall in the same group as the last one, unused or not
	 * unused. With three unused tickets followed by two others, the last ticket is not unused, so
	 * the index is 2.
	 */
	private int getIndex() {
		int index = 0;
		if (mTicketListAdapter.getCount() > 0) {
			TicketModel ticket = mTicketListAdapter.getTicket(mTicketListAdapter
					.getCount() - 1);
			List<TicketModel> list = mTicketListAdapter.getTickets();
			for (TicketModel ticketModel : list) {
				if (ticket.isUnUse()) {
					if (ticketModel.isUnUse()) {
						++index;
					}
				} else {
					if (!ticketModel.isUnUse()) {
						++index;
					}
				}
			}
		}
		return index;
	}

	@Override
	protected void execute() {
		mTask.execute(mContext);
	}
}
