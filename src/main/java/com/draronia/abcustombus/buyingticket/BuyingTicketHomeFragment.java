/*
 * Runs the ticket-buying home screen: a pull-to-refresh list of recommended bus lines under a
 * header that holds a morning/evening switch and a start/end search panel. When the view is
 * created lazily it builds its helpers and asks RecommendLinesLoader for both line sets. Results
 * go through notifiyLoadedLineFinish into BusLinesSaver, and BusLineAdapterUpdater then gives the
 * adapter the set that matches the header's selected index. Pulling down, or an ACTION_LOGIN or
 * ACTION_UPDATE broadcast, reloads both sets. The search button sends the saved start and end POIs
 * to SearchResultActivity.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.fragment.LazyFragment;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.common.util.ExceptionTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BuyingTicketHomeFragment extends  LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView mPullToRefreshListView;
    private BuyingTicketHeadView mHeadView;
    private BusLineOnItemClickListener mOnItemClickListener = new BusLineOnItemClickListener(this);
    private BusLineAdapter mBusLineAdapter;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so the delayed clear in the search listener runs there.
     */
    private Handler handler = new Handler();
    /**
     * The login and update receivers do the same thing: they start a pull-down refresh, which
     * reloads both line sets.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            queryFirstPage();
        }
    };
    
    private BroadcastReceiver mSignUpReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            queryFirstPage();
        }
    };
    private SearchParamPanel mSearchParamPanel;
    private BusLineAdapterUpdater mBusLineAdapterUpdater;
    private SearchParamSaver mSearchParamSaver;
    private BusLinesSaver mBusLinesSaver;
    private RecommendLinesLoader mRecommendLinesLoader;
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            POI startPOI = mSearchParamSaver.getStartPOI();
            POI endPOI = mSearchParamSaver.getEndPOI();
            
            // The search stops only when both points are missing. If just one is set, the search
            // still opens and the other extra is null.
            if ( startPOI == null && endPOI == null ) {
                UIUtils.showShortToastInCenter(getApplicationContext(), "请输入出发和到达地点");
                return;
            }
            Bundle extra = new Bundle();
            extra.putParcelable("EXTRA_POI_START", startPOI);
            extra.putParcelable("EXTRA_POI_END", endPOI);
            entryActivityWithExtra(SearchResultActivity.class, extra);
            // The POIs are cleared 500 ms after the launch call, not before it. The Bundle was
            // already filled from the saver, so clearing it afterwards leaves the extras in place.
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    clearStartEndPOI();
                }
            }, 500);
        }
    };
    
    /**
     * Any change to the adapter's data, including every BusLineAdapterUpdater.update, redraws the
     * header so the counts it shows stay in step with the list.
     */
    DataSetObserver mBusLineObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mHeadView.refresh();
        }
    };
    
    /**
     * This listener serves the first automatic load and ignores the exception. After a failure the
     * loader has already nulled both sets, so null lists are saved and shown.
     */
    private RecommendLinesListener mDefaultRecommendLineListener = new RecommendLinesListener() {
        
        @Override
        public void onRecommendAllLines(BusLineList morningLines,
                BusLineList eveningsLines, Exception exception) {
            notifiyLoadedLineFinish(morningLines,eveningsLines);
        }
    };
    
    /**
     * This listener serves pull-down refreshes. It always ends the refresh indicator, even on
     * error, and saves new lines only on success, so a failed refresh keeps the list it had
     * before.
     */
    private RecommendLinesListener mManualRecommendListener = new RecommendLinesListener() {
        
        @Override
        public void onRecommendAllLines(BusLineList morningLines,
                BusLineList eveningsLines, Exception exception) {
            mPullToRefreshListView.onRefreshComplete();
            ExceptionTools.deal(exception);
            if (exception == null) {
                notifiyLoadedLineFinish(morningLines,eveningsLines);
            }
        }
    };

    /**
     * The clicked index is ignored. The updater reads the current index back from the header
     * instead.
     */
    public GroupClickListener mMorningEventingSwitchListener = new GroupClickListener() {
        @Override
        public void onClick(int index) {
            mBusLineAdapterUpdater.update();
        }
    };
    
    /**
     * The order matters: the updater must exist before the header's switch listener can fire, and
     * initView creates mHeadView, which the search panel and search button need. registerObserver
     * links the saver to the panel, so both must exist first. The load callbacks arrive
     * asynchronously, after mBusLinesSaver has been created.
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_buying_ticket_home);
        initBusLineAdapterUpdater();
        initView();
        initSearchParamSaver();
        initSearchParamPanel();
        initBusLinesSaver();
        initRecommendLinesLoader();
        mRecommendLinesLoader.load(mDefaultRecommendLineListener);
        registerObserver();
        registerReceiver();
    }
    
    protected void onDestroyViewLazy() {
        unRegisterReceiver();
        super.onDestroyViewLazy();
    }
    
    /**
     * Exceptions from registration are caught and ignored, so the view still finishes loading.
     */
    private void registerReceiver() {
        try {
            getActivity().registerReceiver(mSignUpReceiver, new IntentFilter("ACTION_UPDATE"));
            getActivity().registerReceiver(mLoginReceiver, new IntentFilter("ACTION_LOGIN"));
        } catch (Exception e) {
        }
    }
    
    /**
     * This needs registration to have succeeded: Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private void unRegisterReceiver() {
        getActivity().unregisterReceiver(mSignUpReceiver);
        getActivity().unregisterReceiver(mLoginReceiver);
    }
    
    /**
     * The pull-to-refresh library's setRefreshing shows the indicator and calls the refresh
     * listener. That routes to onPullDownToRefresh and so to mManualRecommendListener.
     */
    private void queryFirstPage() {
        mPullToRefreshListView.setRefreshing();
    }

    private void initView() {
        initListView();
        initSearchButton();
    }

    private void initListView() {
        mPullToRefreshListView = (PullToRefreshListView)bindView(R.id.list_view);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mHeadView = initAndGetHeaderView();
        setListHeaderView(mHeadView);
        initListViewStyle();
        initAndSetListViewAdapter();
    }
    
    private BuyingTicketHeadView initAndGetHeaderView() {
        View headerView = View.inflate(getApplicationContext(),R.layout.buying_ticket_fragment_header_view, null);
        BuyingTicketHeadView headView = new BuyingTicketHeadView(this,headerView);
        headView.setSwitchListener(mMorningEventingSwitchListener);
        headView.setSelectIndex(Utils.getSelectIndexByCurrentTime());
        return headView;
    }
    
    /**
     * The header is added before initAndSetListViewAdapter sets the adapter, because older
     * ListView versions reject addHeaderView once an adapter is set.
     */
    private void setListHeaderView(BuyingTicketHeadView headView) {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)bindView(R.id.list_view);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.addHeaderView(headView.view());
    }

    private void initListViewStyle() {
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)bindView(R.id.list_view);
        com.draronia.abcustombus.UIUtils.setListViewStyle(pullToRefreshListView.getRefreshableView(),R.drawable.divder_h);
    }
    
    /**
     * The observer is registered before the first notifyDataSetChanged, so the header is refreshed
     * once at setup even though no lines exist yet.
     */
    private void initAndSetListViewAdapter() {
        mBusLineAdapter = new BusLineAdapter(getActivity());
        mBusLineAdapter.registerDataSetObserver(mBusLineObserver);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)bindView(R.id.list_view);
        pullToRefreshListView.setAdapter(mBusLineAdapter);
        mBusLineAdapter.notifyDataSetChanged();
    }

    private void initSearchButton() {
        mHeadView.view().findViewById(R.id.search).setOnClickListener(mSearchClickListener);
    }
    
    private void clearStartEndPOI() {
        mSearchParamSaver.clear();
    }
    
    private void initSearchParamSaver() {
        mSearchParamSaver = new SearchParamSaver();
    }
    
    private void initSearchParamPanel() {
        View paramPanelView = mHeadView.view().findViewById(R.id.search_param_panel);
        mSearchParamPanel = new SearchParamPanel(this,paramPanelView);
    }
    
    private void initBusLinesSaver() {
        mBusLinesSaver = new BusLinesSaver();
    }
    
    private void initBusLineAdapterUpdater() {
        mBusLineAdapterUpdater = new BusLineAdapterUpdater();
    }
    
    private void initRecommendLinesLoader() {
        mRecommendLinesLoader = new RecommendLinesLoader();
    }
    
    private void registerObserver() {
        mSearchParamSaver.addObserver(mSearchParamPanel);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSearchParamPanel.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The header is refreshed here explicitly, and also through mBusLineObserver when update
     * notifies the adapter, so it is redrawn twice.
     */
    private void notifiyLoadedLineFinish(BusLineList morningLines, BusLineList eveningsLines) {
        mBusLinesSaver.save(morningLines,eveningsLines);
        mBusLineAdapterUpdater.update();
        mHeadView.refresh();
    }
    
    /**
     * This class picks the morning or evening list from the header index and pushes it into the
     * adapter. Any index other than MORNINGS, including -1, selects the evening list.
     */
    private class BusLineAdapterUpdater {
        public void update() {
            setBusLineAdapter();
            notifyDataSetChanged();
        }
        
        private void setBusLineAdapter() {
            if (getSelectIndex() == MorningEveningPanel.MORNINGS) {
                mBusLineAdapter.setBusLineData(mBusLinesSaver.getMorningsLines());
            } else {
                mBusLineAdapter.setBusLineData(mBusLinesSaver.getEveningsLines());
            }
        }
        
        private void notifyDataSetChanged() {
            mBusLineAdapter.notifyDataSetChanged();
        }
    }
    
    
    
    /**
     * Holds the latest pair of results. The getters return null until a load completes, or after a
     * failed one.
     */
    private class BusLinesSaver {
        private BusLineList mMorningLines;
        private  BusLineList mEveningsLines;
        
        public void save(BusLineList morningLines, BusLineList eveningsLines) {
            mMorningLines = morningLines;
            mEveningsLines = eveningsLines;
        }
        
        public List<BusLine> getMorningsLines() {
            return mMorningLines != null ? mMorningLines.mBusLines : null;
        }
        
        public List<BusLine> getEveningsLines() {
            return mEveningsLines != null ? mEveningsLines.mBusLines : null;
        }
        
        /**
         * A null set throws inside the try, so the total is 0 whenever either set is missing. For
         * example, 3 morning lines and a null evening set give 0, not 3.
         */
        public int getAllCount() {
            int count = 0;
            try {
                count = mMorningLines.mBusLines.size() + mEveningsLines.mBusLines.size();
            } catch (Exception e) {
            }
            return count;
        }
    }
    
    /**
     * This returns 0 before the lazy view has created the adapter.
     */
    public int getBusLineListCount() {
        int count = 0;
        try {
            count = mBusLineAdapter.getCount();
        } catch (Exception e) {
        }
        return count;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRecommendLinesLoader.load(mManualRecommendListener);
    }

    /**
     * Pull-up refresh does nothing, so the list is never paged.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }

    /**
     * This returns the sum across both periods, unlike getBusLineListCount, which counts only the
     * list shown.
     */
    public int getAllLinesCount() {
        int count = 0;
        try {
            count = mBusLinesSaver.getAllCount();
        } catch (Exception e) {
        }
        return count;
    }

    
    public SearchParamSaver getSearchParamSaver() {
        return mSearchParamSaver;
    }
    
    /**
     * The header is the single source of the morning/evening selection. Nothing stores it in this
     * fragment.
     */
    private int getSelectIndex() {
        return mHeadView.getSelectIndex();
    }
}
