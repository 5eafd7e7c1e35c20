/*
 * Shows a pull-to-refresh list of cards that a subclass-supplied PageDownloader fetches page by
 * page. onActivityCreated gets the downloader, builds the list and the network-error prompt, then
 * puts the list into its refreshing state; pull-down asks for the first page and pull-up for the
 * next. Each finished task reaches CardTaskListener, which ends the refresh, sends errors to the
 * reload prompt or ExceptionTools, and otherwise has the subclass replace or append the shared
 * adapter's cards and shows or hides the empty view. An OK result from another activity switches
 * CardActivity to index 0 and refreshes its UnUsedCardFragment.
 */
package com.draronia.abcustombus.card.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.card.adapter.CardListAdapter;
import com.draronia.abcustombus.card.buycard.BuyCardActivity;
import com.draronia.abcustombus.card.task.CardListTask;
import com.draronia.abcustombus.types.CardList;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.error.ErrorNetPromptHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class CardFragment extends Fragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Last successful page; it is read only for logging in onPullUpToRefresh.
     */
    private CardList mResult;

    private Handler handler = new Handler();

    /**
     * Running sum of getCount() over successful pages; nothing here resets it, and it only feeds a
     * log line.
     */
    private int count = 0;

    /**
     * Request code for BuyCardActivity; onActivityResult checks only the result code, not this
     * value.
     */
    public static final int BUYCARD = 100;

    /**
     * In dp; setListStyle converts it to pixels for the divider height.
     */
    private static final int LIST_VIVERDER_HIEGHT = 10;

    protected PullToRefreshListView mPullToRefresh;

    public CardListAdapter mCardListAdapter;

    protected PageDownloader<CardList, CardListTask.CardParams> mPageDownloader;

    /**
     * Pass and Used subclasses give this listener to their tasks; UnUsedCardFragment gives its own
     * subclass instance instead.
     */
    public TaskListener mPageTaskListener = new CardTaskListener();

    public class CardTaskListener implements TaskListener<CardList> {

        @Override
        public void onTaskStart(TaskListener<CardList> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<CardList> listener,
                CardList result,
                Exception e) {
            // Runs before the error check, so the spinner stops on failure as well as on success.
            mPullToRefresh.onRefreshComplete();
            // dealException returns true when there was an error, so the count, list and empty
            // view change only on success.
            if (!dealException(e)) {
                count += result.getCount();
                mResult = result;
                dealResult(result);
                updateEmptyView(result);
            }
        }

        private void updateEmptyView(CardList result) {
            // With a total of 0, only pull-down is allowed and the empty view shows; otherwise
            // both directions work and the empty view is hidden.
            if (result.getTotal() <= 0) {
                Log.d("CardFragment", "数据为空");
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mRootView.findViewById(R.id.empty_root).setVisibility(
                        View.VISIBLE);
            } else {
                mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                mRootView.findViewById(R.id.empty_root).setVisibility(
                        View.GONE);
            }

        }

        private boolean dealException(Exception e) {
            if (e == null) {
                return false;
            }
            // Example: a first load that fails with a non-AbException while the adapter is empty
            // shows the reload prompt. A later page that fails with the adapter holding cards goes
            // to ExceptionTools.deal instead.
            if (isShowRealoadErrorPrompt(e)) {
                mErrorNetPromptHelper.occuedError();
            } else {
                ExceptionTools.deal(e);
            }
            return true;
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            return e != null && !(e instanceof AbException)
                    && mCardListAdapter.getCount() == 0;
        }

    }

    protected View mRootView;

    private ErrorNetPromptHelper mErrorNetPromptHelper;

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_card, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initCardView needs no downloader, but the refresh started by
        // queryFirstPageCard needs both the downloader and mPullToRefresh in place.
        super.onActivityCreated(savedInstanceState);
        initCardLoader();
        initCardView();
        queryFirstPageCard();
    }

    /**
     * Must run before any task completes, because dealException uses mErrorNetPromptHelper.
     */
    private void initNetErrorPrompt() {
        View errorRootView = mRootView.findViewById(R.id.error_net_request);
        mErrorNetPromptHelper = new ErrorNetPromptHelper(errorRootView,
                mReloadForErrorListner);
    }

    private ErrorNetPromptHelper.ReloadListener mReloadForErrorListner = new ErrorNetPromptHelper.ReloadListener() {

        @Override
        public void onReload() {
            queryFirstPageCard();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPageDownloader.queryFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The downloader decides whether more pages exist; if not, a toast appears and the pull-up
        // spinner is cleared.
        if (mPageDownloader.hasMore()) {
            Log.d("CardFragment", count + "===" + mResult.getTotal());
            Log.d("CardFragment", "有数据");
            mPageDownloader.queryNextPage();
        } else {
            Log.d("PageFragment", "--------------------------执行上拉刷新,没有更多了");
            UIUtils.showShortToastInCenter(getActivity(), R.string.data_over);
            onRefreshComplete();
        }
    }

    // Keeps ending the refresh until the list is no longer refreshing
    Runnable refreshCompleteAction = new Runnable() {

        @Override
        public void run() {
            mPullToRefresh.onRefreshComplete();
            if (mPullToRefresh.isRefreshing()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void onRefreshComplete() {
        // The first attempt runs one second later, and refreshCompleteAction re-posts itself every
        // second while the list still reports refreshing.
        handler.postDelayed(refreshCompleteAction, 1000);
    }

    /**
     * Only sets the refreshing state; the query itself comes from the refresh listener registered
     * in initSaleCardListView.
     */
    protected void queryFirstPageCard() {
        mPullToRefresh.setRefreshing();
    }

    private void initCardLoader() {
        mPageDownloader = getDownloader();
    }

    private void initCardView() {
        initNetErrorPrompt();
        initSaleCardListView();
    }

    private void gotoBuyCard() {
        // The result comes back through onActivityResult.
        Intent intent = new Intent(getActivity(), BuyCardActivity.class);
        intent.putExtra("type", "BuyCardActivity");
        startActivityForResult(intent, BUYCARD);
    }

    private void setListStyle(ListView innerList) {
        innerList.setBackgroundResource(R.drawable.bg_transparent);
        // A color of 0 is fully transparent, so pressed rows get no highlight.
        innerList.setSelector(new ColorDrawable(0));
        innerList.setDivider(getActivity().getResources().getDrawable(
                R.drawable.bg_transparent));
        innerList.setDividerHeight(UIUtils.dpi2px(getActivity(),
                LIST_VIVERDER_HIEGHT));
        innerList.setCacheColorHint(getActivity().getResources().getColor(
                R.color.transparent));
    }

    private void initSaleCardListView() {
        mPullToRefresh = (PullToRefreshListView) mRootView
                .findViewById(R.id.list_view);
        UIUtils.setLables(mPullToRefresh);
        // Starts with both directions; updateEmptyView narrows it to pull-from-start whenever a
        // page reports a total of 0.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        ListView innerList = mPullToRefresh.getRefreshableView();
        setListStyle(innerList);
        // Starts with no list; subclasses fill it through setReslt and addResult.
        mCardListAdapter = new CardListAdapter(getActivity(), null);
        Log.d("CardFragment", " --------------");
        innerList.setAdapter(mCardListAdapter);
    }

    private void dealResult(CardList result) {
        // A null result changes nothing; otherwise the downloader's flag chooses replace
        // (pull-down) or append, then the adapter redraws.
        if (result != null) {
            if (isPullDown()) {
                setReslt(result);
            } else {
                addResult(result);
            }
            mCardListAdapter.notifyDataSetChanged();
        }
    }

    private boolean isPullDown() {
        return mPageDownloader.isDownToRefresh;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers this, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch2UnusedFragment();
            refreshUnUseCardFragment();
        }
    }

    private void switch2UnusedFragment() {
        ((CardActivity) getActivity()).switch2(0);
    }

    private void refreshUnUseCardFragment() {
        CardActivity myCardActivity = (CardActivity) getActivity();
        UnUsedCardFragment fragment = myCardActivity.getUnUsedCardFragemnt();
        // Null when CardActivity has no unused-card fragment yet; then no refresh is started.
        if (fragment != null) {
            fragment.setRefreshing();
        }
    }

    /**
     * Replaces the adapter's contents with a first page.
     */
    protected abstract void setReslt(CardList result);

    /**
     * Appends a following page to the adapter.
     */
    protected abstract void addResult(CardList result);

    /**
     * Called once from onActivityCreated; its task must report to a CardTaskListener so results
     * reach the list.
     */
    public abstract PageDownloader getDownloader();
}
