/*
 * Base for the coupon tabs. Each subclass supplies request parameters and a row render, and this
 * class wires them to a DiscountLoader and a pull-to-refresh list. Loading is driven through the
 * widget: pull-down asks the loader for the first page and pull-up asks for the next one. The
 * shared task listener then merges each result into the adapter, lets the subclass filter it,
 * reveals the host's tab labels and toggles the empty view. A network error on an empty list shows
 * a reload prompt, and its retry restarts the first-page load.
 */
package com.draronia.abcustombus.mine.mydiscounts.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.mine.mydiscounts.DiscountListAdapter;
import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.defaultDiscount.DiscountListDefaultActivity;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;
import com.draronia.abcustombus.mine.mydiscounts.useDiscount.DiscountListToUseActivity;
import com.draronia.abcustombus.types.Discount;
import com.draronia.abcustombus.types.DiscountList;
import com.draronia.ablib.error.AbException;
import com.draronia.common.task.TaskListener;
import com.draronia.common.task.TaskListener2;
import com.draronia.common.util.ExceptionTools;
import com.draronia.error.ErrorNetPromptHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

abstract public class DiscountFragment extends Fragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Divider height in dp. setListStyle converts it to pixels for the transparent gap between
     * rows.
     */
    private static final int LIST_VIVERDER_HIEGHT = 8;
    protected DiscountLoader mDiscountLoader;
    protected DiscountListAdapter mDiscountListAdapter;
    protected PullToRefreshListView mPullToRefresh;
    protected View mRootView;
    private DiscountLoader.DiscountLoaderParams mParam;
    /**
     * Created along with the fragment, so delayed actions run on the looper of the thread that
     * built it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_discount, container, false);
        return mRootView;
    }

    /**
     * Ends the refresh animation, then checks again every second and retries for as long as the
     * widget still reports that it is refreshing.
     */
    Runnable refreshCompleteAction = new Runnable() {

        @Override
        public void run() {
            mPullToRefresh.onRefreshComplete();
            if (mPullToRefresh.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisountParam();
        initDiscountLoader();
        initView();
        queryFirstPageDiscount();
    }

    private void initView() {
        mRootView.findViewById(R.id.ok_panel).setVisibility(View.GONE);//去掉原始的按钮
        initNetErrorPrompt();
        initDiscountListView();
    }

    private ErrorNetPromptHelper mNetErrorPromptHelper;

    private void initNetErrorPrompt() {
        View errorRootView = mRootView.findViewById(R.id.error_net_request);
        mNetErrorPromptHelper = new ErrorNetPromptHelper(errorRootView, mReloadForErrorListner);
    }

    private void initDiscountListView() {
        mPullToRefresh = (PullToRefreshListView) mRootView.findViewById(R.id.list_view);
        UIUtils.setLables(mPullToRefresh);
        // BOTH enables pull-down for the first page and pull-up for the next page.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        ListView innerList = mPullToRefresh.getRefreshableView();
        setListStyle(innerList);
        // The adapter starts with a null list. The first successful pull-down load fills it
        // through setList.
        mDiscountListAdapter = new DiscountListAdapter(getActivity(), null, getViewRender());
        innerList.setAdapter(mDiscountListAdapter);

    }

    private void setListStyle(ListView innerList) {
        
        innerList.setBackgroundResource(R.drawable.bg_transparent);
        innerList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        innerList.setDivider(getActivity().getResources().getDrawable(R.drawable.bg_transparent));
        innerList.setDividerHeight(UIUtils.dpi2px(getActivity(), LIST_VIVERDER_HIEGHT));
        innerList.setCacheColorHint(getActivity().getResources().getColor(R.color.transparent));
    }

    /**
     * One listener serves every task the loader starts; only onTaskComplete does any work.
     */
    private TaskListener<DiscountList> mDiscountListener = new TaskListener2<DiscountList>() {

        @Override
        public void onTaskCancel(TaskListener2<DiscountList> discountListTaskListener) {

        }

        @Override
        public void onTaskStart(TaskListener<DiscountList> discountListTaskListener) {

        }

        @Override
        public void onTaskComplete(TaskListener<DiscountList> discountListTaskListener,
                DiscountList result, Exception ex) {
            //未附着到 activity 或 activity 正在结束
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The spinner stops before error handling, so a failed request does not leave the list
            // stuck refreshing.
            mPullToRefresh.onRefreshComplete();
            // Any exception returns here without touching the adapter, so pages already loaded
            // stay on screen.
            if (dealException(ex)) {
                return;
            }


            updateDataModule(result);
            refreshViewExceptListView();
            updateEmptyView();
        }

        // Pull-down results replace the list and pull-up results are appended. The subclass hook
        // then sees the whole merged list before the adapter redraws.
        private void updateDataModule(DiscountList result) {
            //更新数据模型
            if (mDiscountLoader.isDownToRefresh) {
                mDiscountListAdapter.setList(result.mDiscounts);
            } else {
                mDiscountListAdapter.addList(result.mDiscounts);
            }

            List<Discount> allDiscounts = mDiscountListAdapter.getList();
            filterAndModifyDiscount(allDiscounts);

            mDiscountListAdapter.notifyDataSetChanged();
        }

        // The placeholder follows the adapter count after filtering, so it also appears when a
        // subclass removes every item.
        private void updateEmptyView() {
            if (mDiscountListAdapter.getCount() <= 0) {
                mRootView.findViewById(R.id.empty_root).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.empty_root).setVisibility(View.GONE);
            }
        }

        // Returns true for any non-null exception. When the list is empty and the error is not an
        // AbException, the full-screen reload prompt is shown. Otherwise ExceptionTools handles
        // the error and the current rows remain.
        private boolean dealException(Exception ex) {
            boolean hasException = true;
            if (ex == null) {
                hasException = false;//没有异常
            } else if (isShowRealoadErrorPrompt(ex)) {
                mNetErrorPromptHelper.occuedError();
            } else {
                ExceptionTools.deal(ex);
            }
            return hasException;
        }

        private boolean isShowRealoadErrorPrompt(Exception ex) {
            return ex != null &&
                    !(ex instanceof AbException) &&
                    mDiscountListAdapter.getCount() == 0;
        }
    };

    //用于filter优惠券的实现
    protected void filterAndModifyDiscount(List<Discount> allDiscounts) {

    }

    private void initDiscountLoader() {
        mParam = initDisountParam();
        mDiscountLoader = new DiscountLoader(mDiscountListener, mParam);
    }


    /**
     * Starts the first-page load indirectly: putting the widget into its refreshing state lets the
     * pull-to-refresh library call onPullDownToRefresh, which asks the loader for page one.
     */
    protected void queryFirstPageDiscount() {
        mPullToRefresh.setRefreshing();
    }

    protected void refreshViewExceptListView() {
        refreshTabSwitchLableVisibility();
    }

    /**
     * Reveals the host's tab labels for either of the two activity types and leaves any other host
     * alone.
     */
    private void refreshTabSwitchLableVisibility() {
        if (getActivity() instanceof DiscountListDefaultActivity) {
            DiscountListDefaultActivity activity = (DiscountListDefaultActivity) getActivity();
            activity.setTabSwitchLablesVisibility(true);
        } else if (getActivity() instanceof DiscountListToUseActivity) {
            DiscountListToUseActivity activity = (DiscountListToUseActivity) getActivity();
            activity.setTabSwitchLablesVisibility(true);
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        mDiscountLoader.queryFirstPageDiscount();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // With no more pages, no request is made. The widget's completion is posted with a
        // one-second delay through refreshCompleteAction rather than called directly.
        if (!mDiscountLoader.isHasMore()) {
            UIUtils.showShortToastInCenter(getActivity(), R.string.data_over);
            onRefreshComplete();
        } else {
            mDiscountLoader.queryNextPageDiscount();
        }
    }

    private void onRefreshComplete() {
        handler.postDelayed(refreshCompleteAction, 1000);
    }

    private void log(String string) {
        Log.d("DiscountFragment", string);
    }

    /**
     * A retry from the error prompt goes through queryFirstPageDiscount, which is the same
     * widget-driven first-page load.
     */
    private ErrorNetPromptHelper.ReloadListener mReloadForErrorListner = new ErrorNetPromptHelper.ReloadListener() {

        @Override
        public void onReload() {
            queryFirstPageDiscount();
        }
    };

    /**
     * Called when the list adapter is built. The render it returns draws every row of this tab.
     */
    protected abstract DiscountRender getViewRender();

    /**
     * Supplies the params object that the loader keeps and rewrites, so each call should return a
     * fresh instance.
     */
    protected abstract DiscountLoader.DiscountLoaderParams initDisountParam();
}
