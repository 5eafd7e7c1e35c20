/*
 * Lists the signed-in user's tickets in a pull-to-refresh list: pulling down reloads the first
 * page, pulling up fetches the next page through TicketPageDownloader, and login or ticket-change
 * broadcasts also reload from the top. One task listener applies each page to TicketListAdapter.
 * It then decides, from the adapter's row count and the error, whether the empty view or the
 * network-error view shows and whether pull-up stays enabled. Tapping a row loads that ticket's
 * detail behind a cancelable progress dialog and opens TicketDetailActivity with it. The views and
 * adapter must exist before the downloader, and the downloader before the receivers.
 */
package com.draronia.abcustombus.mytickets;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.tasks.TicketDetailTask;
import com.draronia.abcustombus.tasks.TicketListTaskJson;
import com.draronia.abcustombus.types.TicketDetailResult;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.ablib.fragment.LazyFragment;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyTicketHomeFragment extends LazyFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	TicketPageDownloader mPageDownloader;
	private TicketListAdapter mTicketListAdapter;
	private ProgressDialog mProgressBar;
	private PullToRefreshListView mPullToRefresh;
	private TicketListTaskJson.TicketListTaskParam mCustomLinesParams;
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			queryFirstPage();
		}
	};
	private BroadcastReceiver mTicketSetChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("MyTicketHomeFragment", "接受刚伯");
			queryFirstPage();
		}
	};

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_my_ticket_home);
		initView();
		// Runs after initView because the downloader is built with the adapter and reads its row
		// count for the request parameters.
		initPageDownloader();
		// Registered only once mPageDownloader exists, since both receivers call into it.
		registerReceiver();
		mPullToRefresh.setRefreshing();
	}

	private void registerReceiver() {
		// Without an attached activity nothing is registered; unRegisterReceiver later swallows
		// the error that unregistering an unknown receiver raises.
		if (getActivity() == null) {
			return;
		}
		getActivity().registerReceiver(mTicketSetChangeReceiver,
				new IntentFilter("ACTION_TICKET_CHAGE"));
		getActivity().registerReceiver(mLoginReceiver,
				new IntentFilter("ACTION_LOGIN"));
	}

	@Override
	protected void onDestroyViewLazy() {
		unRegisterReceiver();
		super.onDestroyViewLazy();
	}

	private void unRegisterReceiver() {
		try {
			if (getActivity() == null) {
				return;
			}
			getActivity().unregisterReceiver(mTicketSetChangeReceiver);
			getActivity().unregisterReceiver(mLoginReceiver);
		} catch (Exception e) {
		}
	}

	private void queryFirstPage() {
		if (!SettingsManager.getInstance().isLogin()) {
			return;
		}
		// Scrolls back to the first row so that the reloaded first page is shown from its top.
		mPullToRefresh.getRefreshableView().setSelection(0);
		mPageDownloader.queryFirstPage();
	}

	private void initView() {
		initSaleCardListView();
		setErrorView();
	}

	private void setErrorView() {
		final View errorView = bindView(R.id.error_net_request);
		errorView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the error view counts as a retry: both placeholder views are hidden
				// and the first page is requested again. Returning true consumes the touch.
				errorView.setVisibility(View.GONE);
				bindView(R.id.empty_view).setVisibility(View.GONE);
				mPageDownloader.queryFirstPage();
				mPullToRefresh.setRefreshing();
				return true;
			}
		});
	}

	private TaskListener<TicketList> mTicketListListener = new TaskListener<TicketList>() {

		@Override
		public void onTaskStart(TaskListener<TicketList> listener) {
		}

		@Override
		public void onTaskComplete(TaskListener<TicketList> listener,
				TicketList result, Exception e) {
			// The refresh indicator is stopped first on every outcome. The steps after it read the
			// adapter count only once the new page has been applied.
			mPullToRefresh.onRefreshComplete();
			updateTicketListData(result);
			dealExcpetion(e);
			setEmptyVisibility(e);
			setErrorViewVisibility(e);
			updatePullToRefreshListView(e);
		}

		private void setErrorViewVisibility(Exception e) {
			// The error view shows only when the load failed and no rows remain to display.
			// setEmptyVisibility requires a null error, so the two views are never visible
			// together.
			if (e != null && mTicketListAdapter.getCount() <= 0) {
				bindView(R.id.error_net_request).setVisibility(View.VISIBLE);
			} else {
				bindView(R.id.error_net_request).setVisibility(View.GONE);
			}
		}

		private void dealExcpetion(Exception e) {
			if (e != null) {
				ExceptionTools.deal(e);
			}
		}

		private void updatePullToRefreshListView(Exception e) {
			// This runs after updateTicketListData and overrides its mode: with zero rows only
			// pull-down stays enabled, so there is no next page to pull for.
			if (mTicketListAdapter.getCount() <= 0) {
				mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		private void updateTicketListData(TicketList result) {
			if (result != null && result.getCount() >= 0) {
				Log.d("不等于空", "不等于空");
				mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
				// During a pull-down refresh the old rows are dropped first so the first page
				// replaces them; otherwise setTickets is called on the existing rows.
				if (isDownLoad()) {
					mTicketListAdapter.clearListData();
					mTicketListAdapter.setTickets(result.mTickets);
				} else {
					mTicketListAdapter.setTickets(result.mTickets);
				}
				mTicketListAdapter.notifyDataSetChanged();
			} else {
				Log.d("等于空", "等于空");
				// A null result leaves the rows untouched and allows only pull-down.
				mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	};

	private void initSaleCardListView() {
		mPullToRefresh = (PullToRefreshListView) getContentView()
				.findViewById(R.id.list_view);
		UIUtils.setLables(mPullToRefresh);
		mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOnItemClickListener(mOnItemCLickListener);
		ListView innerList = mPullToRefresh.getRefreshableView();
		setListStyle(innerList);
		mTicketListAdapter = new TicketListAdapter(getActivity());
		innerList.setAdapter(mTicketListAdapter);
	}

	private AdapterView.OnItemClickListener mOnItemCLickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on each row view carrying its TicketShowModel as its tag.
			TicketShowModel ticketModel = (TicketShowModel) view.getTag();
			loadTicketDetail(ticketModel.getTicketNumber());
		}

	};
	private TicketDetailTask mTicketDetailTask;

	private void loadTicketDetail(String ticketNumber) {
		// Kept in a field so that the progress dialog's cancel listener can cancel this request.
		mTicketDetailTask = new TicketDetailTask(ticketNumber,
				mTicketDetailListener, TicketDetailResult.class);
		mTicketDetailTask.execute(getApplicationContext());
	}

	private TaskListener<TicketDetailResult> mTicketDetailListener = new TaskListener<TicketDetailResult>() {

		@Override
		public void onTaskStart(TaskListener<TicketDetailResult> listener) {
			mProgressBar = UIUtils.showProgressDialog(getActivity(),
					R.string.load, R.string.loading, mCancelListener);
		}

		@Override
		public void onTaskComplete(TaskListener<TicketDetailResult> listener,
				TicketDetailResult result, Exception e) {
			// The dialog closes on every outcome, and the detail screen opens only when a ticket
			// came back.
			UIUtils.dismissProgressDialog(mProgressBar);
			ExceptionTools.deal(e);
			if (result != null && result.mTicket != null) {
				gotoTicketDetailActivity(result.mTicket);
			}

		}
	};

	private void setEmptyVisibility(Exception e) {
		View emptyView = bindView(R.id.empty_view);
		if (mTicketListAdapter.getCount() <= 0 && e == null) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

	}

	private void gotoTicketDetailActivity(TicketModel result) {
		if (result != null) {
			Intent intent = new Intent(getApplicationContext(),
					TicketDetailActivity.class);
			// This is the same extra key that BigImageActivity and RefundActivity read the ticket
			// from.
			intent.putExtra("EXTRA_TICKET", result);
			startActivity(intent);
		}
	}

	private void setListStyle(final ListView innerList) {
		UIUtils.setListViewStyle(innerList, R.drawable.bg_transparent, 10);
	}

	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mTicketDetailTask.cancel(getApplicationContext());
		}
	};

	private void initPageDownloader() {
		TicketListTaskJson.TicketListTaskParam params = initAndGetMyTicketParams();
		TicketListTaskJson task = new TicketListTaskJson(mTicketListListener,
				TicketList.class, params);
		mPageDownloader = new TicketPageDownloader(getApplicationContext(),
				task, mTicketListAdapter);
	}

	private TicketListTaskJson.TicketListTaskParam initAndGetMyTicketParams() {
		mCustomLinesParams = new TicketListTaskJson.TicketListTaskParam();
		// If the adapter already holds rows, the request status is taken from the last row's
		// state; with an empty adapter, mStatus keeps its default.
		if (mTicketListAdapter.getCount() > 0) {
			mCustomLinesParams.mStatus = mTicketListAdapter.getTicket(
					mTicketListAdapter.getCount() - 1).getState();
		}
		return mCustomLinesParams;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!SettingsManager.getInstance().isLogin()) {
			return;
		}
		mPageDownloader.queryFirstPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!SettingsManager.getInstance().isLogin()) {
			return;
		}
		// When no page remains, onRefreshComplete must still be called, or the pull-up footer
		// would stay in its refreshing state.
		if (mPageDownloader.hasMore()) {
			mPageDownloader.queryNextPage();
		} else {
			UIUtils.showShortToastInCenter(getActivity(), R.string.data_over);
			mPullToRefresh.onRefreshComplete();
		}
	}

	private boolean isDownLoad() {
		// Reflects the downloader's flag, which updateTicketListData uses to tell a pull-down
		// reload from a next-page load.
		return mPageDownloader.isDownToRefresh;
	}
}
