/*
 * Loads and lists the bus lines between two POIs for either the morning or the evening period,
 * with pull-down to reload and pull-up to load further pages. When its view is first created
 * lazily, it registers two broadcast receivers that reload the first page, wires the list and
 * adapter, builds the request parameters and a BusLinesPageDownloader, then starts a refresh. Each
 * download ends in mPageTaskListener. The listener replaces or appends results depending on
 * whether the downloader was pulled down, keeps the next data type for later requests, and updates
 * the empty view.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.tasks.SearchLinesTask;
import com.draronia.abcustombus.tasks.SearchLinesTask.SearchLineParams;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.utils.ListEmptyHelper;
import com.draronia.ablib.fragment.LazyFragment;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class SearchResultFragment extends LazyFragment implements
		com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullToRefresh;
	private BusLineAdapter mBusLineAdapter;
	public static String EXTRA_ISMORNING = "extra_ismorning";
	private ListEmptyHelper mListEmptyHelper;
	private SearchLineParams mSearchLineParams = new SearchLineParams();
	private PageDownloader mPageDownloader;
	private BusLineOnItemClickListener mOnItemClickListener = new BusLineOnItemClickListener(this);

	/**
	 * Reloads from the first page whenever an ACTION_UPDATE broadcast arrives while the view
	 * exists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	mPageDownloader.queryFirstPage();
        }
};

	/**
	 * The arguments carry the period flag and both POIs, so the fragment can rebuild its request
	 * after being recreated; SearchResultPagerAdapter passes true for page 0 and false for page 1.
	 */
	public static Fragment newInstance(boolean isMorning, POI startPOI, POI endPOI) {
		Fragment f = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_ISMORNING, isMorning);
		args.putParcelable("EXTRA_POI_START", startPOI);
		args.putParcelable("EXTRA_POI_END", endPOI);
		f.setArguments(args);
		return f;
	}

	/**
	 * Does the same first-page reload as mReceiver, triggered by ACTION_LOGIN so results refresh
	 * after a login.
	 */
	private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPageDownloader.queryFirstPage();
		}
	};

	/**
	 * The order matters: initView must create the list and adapter before ListEmptyHelper wraps
	 * the list and before the downloader, which takes the adapter, is built. setRefreshing comes
	 * last so the pull-down callback finds a downloader.
	 */
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_search_result); 
		getActivity().registerReceiver(mReceiver, new IntentFilter("ACTION_UPDATE"));
		getActivity().registerReceiver(mLoginReceiver, new IntentFilter("ACTION_LOGIN"));
		initView();
		intListEmptyHelper();
		initPageDownloader();
		mPullToRefresh.setRefreshing();
	}
	
	@Override
	protected void onDestroyViewLazy() {
		unregisterReceiver();
	}

	/**
	 * Exceptions from unregistering, such as for a receiver that is not registered, are swallowed
	 * so view teardown continues.
	 */
	private void unregisterReceiver() {
		try {
			getActivity().unregisterReceiver(mReceiver);	
			getActivity().unregisterReceiver(mLoginReceiver);	
		} catch (Exception e) {
		}
	}

	private void intListEmptyHelper() {
		View emptyView = getContentView().findViewById(R.id.empty_view);
		mListEmptyHelper = new ListEmptyHelper(emptyView, mPullToRefresh);
	}

	private void initView() {
		initSaleCardListView();
	}

	private void initSaleCardListView() {
		mPullToRefresh = (PullToRefreshListView) getContentView().findViewById(R.id.list_view);
		UIUtils.setLables(mPullToRefresh);
		mPullToRefresh.setMode(Mode.BOTH);
		mPullToRefresh.setOnRefreshListener(this);
		mPullToRefresh.setOnItemClickListener(mOnItemClickListener);
		ListView innerList = mPullToRefresh.getRefreshableView();
		setListStyle(innerList);
		mBusLineAdapter = new BusLineAdapter(getApplicationContext());
		innerList.setAdapter(mBusLineAdapter);
		setListEmptyView(innerList);
	}

	private void setListEmptyView(ListView listView) {
	}

	private void setListStyle(ListView innerList) {
		UIUtils.setListViewStyle(innerList, R.drawable.divder_h);
	}

	private void initPageDownloader() {
		SearchLineParams params = getmSearchLineParams();
		SearchLinesTask task = new SearchLinesTask(mPageTaskListener, BusLineList.class, params);
		mPageDownloader = new BusLinesPageDownloader(getApplicationContext(), task, mBusLineAdapter);
	}

	/**
	 * Builds a fresh parameter object and also stores it in mSearchLineParams, so the task
	 * listener can later clear its search flag on the same object the task holds.
	 */
	@NonNull
	private SearchLineParams getmSearchLineParams() {
		mSearchLineParams = new SearchLinesTask.SearchLineParams();
		initParamStartPart(mSearchLineParams);
		initParamEndPart(mSearchLineParams);
		initOtherPart(mSearchLineParams);
		return mSearchLineParams;
	}

	/**
	 * Morning maps to type "1" and evening to "2". mNextDataType is copied only when the adapter
	 * already holds lines; on the first build the list is empty, so it stays unset. The "search"
	 * flag set here is cleared once a download completes.
	 */
	private void initOtherPart(SearchLineParams param) {
		boolean isMorning = getArguments().getBoolean(EXTRA_ISMORNING);
		param.mType = isMorning ? "1" : "2";
		List<BusLine> busLines = mBusLineAdapter.getList();
		if (busLines.size() > 0) {
			param.mNextDataType = mBusLineAdapter.getLastBusLineList().mNextDateType;
		}
		param.s = "search";
	}

	/**
	 * A null start POI leaves all from fields at their defaults; initParamEndPart does the same
	 * for the to fields.
	 */
	private void initParamStartPart(SearchLineParams param) {
		POI startPoi = getArguments().getParcelable("EXTRA_POI_START");
		if (startPoi != null) {
			param.from = startPoi.getName();
			param.fromCity = startPoi.getCity();
			param.fromRegion = startPoi.getRegion();
			param.fromLngLat = startPoi.getLnglat();
		}
	}

	private void initParamEndPart(SearchLineParams param) {
		POI endPoi = getArguments().getParcelable("EXTRA_POI_END");
		if (endPoi != null) {
			param.toName = endPoi.getName();
			param.toCity = endPoi.getCity();
			param.toRegion = endPoi.getRegion();
			param.toLngLat = endPoi.getLnglat();
		}
	}

	private TaskListener<BusLineList> mPageTaskListener = new TaskListener<BusLineList>() {

		@Override
		public void onTaskStart(TaskListener<BusLineList> listener) {

		}

		// onRefreshComplete runs first so the pull indicator resets even when the task failed or
		// returned nothing.
		@Override
		public void onTaskComplete(TaskListener<BusLineList> listener, BusLineList result,
				Exception e) {
			// 表明下拉或上拉加载已结束，用于恢复列表至默认状态
			mPullToRefresh.onRefreshComplete();

			// 下载完成后清空搜索标记
			mSearchLineParams.s = "";
			
			ExceptionTools.deal(e);
			udpateAndRefresh(result);

			mListEmptyHelper.callOnEndOfOnTaskComplete(e, mBusLineAdapter.getCount());
		}

		// A null result leaves the adapter's content as it was, but the adapter is still notified.
		// isDownLoad chooses between replacing the list after a pull-down and appending to it
		// after a pull-up.
		private void udpateAndRefresh(BusLineList result) {
			if (null != result && result.getCount() >= 0) {
				// 更新类型以便后续的请求
				mBusLineAdapter.mNextDataType = result.mNextDateType;
				if (isDownLoad()) {
					mBusLineAdapter.setBusLinesList(result);
				} else {
					mBusLineAdapter.addBusLineList(result);
				}

			}
			mBusLineAdapter.notifyDataSetChanged();
		}

	};

	private boolean isDownLoad() {
		return mPageDownloader.isDownToRefresh;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageDownloader.queryFirstPage();
	}

	/**
	 * When the downloader reports no more pages, no task runs to end the pull, so a toast is shown
	 * and the refresh is completed by hand.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPageDownloader.hasMore()) {
			mPageDownloader.queryNextPage();
		} else {
			UIUtils.showShortToastInCenter(getActivity(), R.string.data_over);
			mPullToRefresh.onRefreshComplete();
		}
	}
}
