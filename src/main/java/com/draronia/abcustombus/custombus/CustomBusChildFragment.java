/*
 * Shows one tab of custom bus lines, morning or evening, chosen by the boolean in its arguments,
 * as a pull-to-refresh list. When the lazy view is created it builds the list and adapter, then a
 * page downloader that shares that adapter, starts a refresh and registers two broadcast
 * receivers. Pulling down reloads the first page with a fresh location, and pulling up asks for
 * the next page while the last result says more exist. Each result goes through mPageTaskListener,
 * which replaces or appends rows by the downloader's refresh direction and then toggles the empty
 * view. The receivers are unregistered when the lazy view is destroyed.
 */
package com.draronia.abcustombus.custombus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.buyingticket.BusLineOnItemClickListener;
import com.draronia.abcustombus.tasks.CustomLinesTask;
import com.draronia.abcustombus.types.CustomBusLineList;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.ablib.fragment.LazyFragment;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CustomBusChildFragment extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static CustomBusChildFragment customBusChildFragment;

    /**
     * Argument key for the morning flag; isMorning reads it back, so the fragment must be created
     * through newInstance, or getArguments returns null and isMorning throws.
     */
    public static String EXTRA_ISMORNING="extra_ismorning";
    private PullToRefreshListView mPullToRefresh;
    private PageDownloader mPageDownloader;

    /**
     * Registered only after initPageDownloader, so mPageDownloader is set whenever this receiver
     * fires; an ACTION_UPDATE broadcast reloads from page one.
     */
    private BroadcastReceiver mSignUpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("CustomBusChildFragment","接受广播");
            mPageDownloader.queryFirstPage();
        }
    };

    /**
     * ACTION_LOGIN also reloads from the first page, so the rows reflect the newly logged-in user.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mPageDownloader.queryFirstPage();
        }
    };

    private CustomBusLineAdapter mBusLineAdapter;
    private BusLineOnItemClickListener mOnItemClickListener = new BusLineOnItemClickListener(this);

    public static Fragment newInstance(boolean isMorning) {
       CustomBusChildFragment  f = new CustomBusChildFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ISMORNING, isMorning);
        f.setArguments(args);
        return f;
    }

    /**
     * Order matters: initView creates mPullToRefresh and the adapter that initPageDownloader hands
     * to the downloader, and setRefreshing comes after the downloader exists because the refresh
     * can reach onPullDownToRefresh.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_custombus_child);
        initSearchLineParams();
        initView();
        initPageDownloader();
        mPullToRefresh.setRefreshing();
        registerReceiver();
    }

    private void registerReceiver() {
        getActivity().registerReceiver(mSignUpReceiver, new IntentFilter("ACTION_UPDATE"));
        getActivity().registerReceiver(mLoginReceiver, new IntentFilter("ACTION_LOGIN"));
    }

    @Override
    protected void onDestroyViewLazy() {
        unRegisterReceiver();
        super.onDestroyViewLazy();
    }

    private void unRegisterReceiver() {
        // Any exception from unregistering, for example for a receiver that is not registered, is
        // swallowed so view teardown still runs.
        try {
            getActivity().unregisterReceiver(mSignUpReceiver);
            getActivity().unregisterReceiver(mLoginReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Same object that initPageDownloader passes to the task; onPullDownToRefresh updates its
     * lngLat before reloading.
     */
    private CustomLinesTask.CustomLinesParams mCustomLineParams;

    private void initSearchLineParams() {
        mCustomLineParams = new CustomLinesTask.CustomLinesParams();

        // 当前位置
        Location location = LocationUtils.getLastLocation();
        if (location != null) {
            // Longitude comes first: a fix at longitude 116.3, latitude 39.9 gives "116.3,39.9".
            mCustomLineParams.lngLat = location.getLongitude() + "," + location.getLatitude();
        }
    }

    private void initView() {
        initSaleCardListView();
    }

    private void initSaleCardListView() {
        mPullToRefresh = (PullToRefreshListView)getContentView().findViewById(R.id.list_view);

        // Proxy for the end (pull-up) loading layout only; all three of its states show the same
        // loading text.
        ILoadingLayout endLabels = mPullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载中...");
        endLabels.setRefreshingLabel("加载中...");
        endLabels.setReleaseLabel("加载中...");

        UIUtils.setLables(mPullToRefresh);
        // BOTH lets a pull down reload and a pull up page; showEmpty may narrow this and a
        // non-null result widens it again.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.setOnItemClickListener(mOnItemClickListener);
        ListView innerList = mPullToRefresh.getRefreshableView();
        setListStyle(innerList);

        mBusLineAdapter = new CustomBusLineAdapter(getApplicationContext());
        innerList.setAdapter(mBusLineAdapter);
    }

    private void setListStyle(ListView listViewInner) {
        UIUtils.setListViewStyle(listViewInner, R.drawable.divder_h);
    }

    private void initPageDownloader() {
        CustomLinesTask.CustomLinesParams params  =getmCustomLineParams();
        CustomLinesTask task = new CustomLinesTask(mPageTaskListener, CustomBusLineList.class, params);
        // The downloader gets the adapter so hasMore can read the adapter's last page result.
        mPageDownloader = new CustomBusLinePageDownloader(getApplicationContext(), task, mBusLineAdapter);
    }

    @NonNull
    private CustomLinesTask.CustomLinesParams getmCustomLineParams() {
        mCustomLineParams = new CustomLinesTask.CustomLinesParams();

        // 1 requests morning lines and 2 requests evening lines.
        mCustomLineParams.type = isMorning()? 1 : 2;

        // 当前位置
        Location location = LocationUtils.getLastLocation();
        if (location != null) {
            mCustomLineParams.lngLat = location.getLongitude() + "," + location.getLatitude();
        }
        return mCustomLineParams;
    }

    private boolean isMorning() {
        return getArguments().getBoolean(EXTRA_ISMORNING);
    }

    private TaskListener<CustomBusLineList> mPageTaskListener = new TaskListener<CustomBusLineList>() {

        @Override
        public void onTaskStart(TaskListener<CustomBusLineList> customBusListTaskTaskListener) {
        }

        @Override
        public void onTaskComplete(TaskListener<CustomBusLineList> customBusListTaskTaskListener, CustomBusLineList result, Exception ex) {
            // Stops the spinner first, so it also ends on failure or a null result.
            mPullToRefresh.onRefreshComplete();
            ExceptionTools.deal(ex);
            // getCount() >= 0 accepts an empty page, so a pull down that returns nothing still
            // clears the old rows.
            if (result != null && result.getCount() >= 0) {
                Log.d("CustomBusChildFragment","不为空");
                mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                // A pull down replaces the rows; a pull up appends the next page after them.
                if (isDownLoad()) {
                    mBusLineAdapter.setBusLinesList(result);
                } else {
                    mBusLineAdapter.addBusLineList(result);
                }
                mBusLineAdapter.notifyDataSetChanged();
            }
            // Runs after every completion, including errors, so the empty view always matches the
            // adapter.
            showEmpty();
        }
    };

    private void showEmpty() {
        if (mBusLineAdapter.getCount() > 0) {
            bindView(R.id.empty_view).setVisibility(View.GONE);
        } else {
            // With no rows, only pull-from-start stays enabled, so the user can retry but cannot
            // page.
            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            bindView(R.id.empty_view).setVisibility(View.VISIBLE);
        }
    }

    private boolean isDownLoad() {
        return mPageDownloader.isDownToRefresh;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 当前位置
        Location location = LocationUtils.getLastLocation();
        // Without a current fix the previous lngLat is kept.
        if (location != null) {
            mCustomLineParams.lngLat = location.getLongitude() + "," + location.getLatitude();
        }
        mPageDownloader.queryFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasMore reads the adapter's last result; when it is false, the toast shows and
        // onRefreshComplete is called here because no request will end the pull.
        if (mPageDownloader.hasMore()) {
            mPageDownloader.queryNextPage();
        } else {
            UIUtils.showShortToastInCenter(getActivity(), R.string.data_over);
            mPullToRefresh.onRefreshComplete();
        }
    }

}
