/*
 * Lists the user's bills in a pull-to-refresh list that loads page by page through a
 * PageDownloader wrapping a BillListTask. Pulling down asks for the first page, and pulling up
 * asks for the next page, or shows a toast when hasMore is false. Every completion ends the
 * refresh animation, updates the adapter, and lets ListEmptyHelper decide the empty view from the
 * adapter's item count.
 */
package com.draronia.abcustombus.mine;

import android.os.Bundle;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.mine.mydiscounts.MyBillListAdapter;
import com.draronia.abcustombus.tasks.BillListTask;
import com.draronia.abcustombus.types.BillList;
import com.draronia.abcustombus.utils.ListEmptyHelper;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyBillListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private MyBillListAdapter mMyBillListAdapter;
    private PullToRefreshListView mPullToRefresh;
    private BillListTask.BillListTaskParam mBillListTaskParam;
    private PageDownloader<BillList, BillListTask.BillListTaskParam> mPageDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        initView();
        initTitle();
        initPageDownloader();
        // Called last, so mPageDownloader already exists when the refresh listener fires and
        // queries the first page.
        mPullToRefresh.setRefreshing();
    }

    private void initTitle() {
        setTitle("我的账单");
    }

    private void initPageDownloader() {
        BillListTask.BillListTaskParam params = initAndBillParams();
        BillListTask task = new BillListTask(mBillListListener,
                BillList.class, params);
        mPageDownloader = new PageDownloader<BillList, BillListTask.BillListTaskParam>(
                getApplicationContext(), task);
    }

    private BillListTask.BillListTaskParam initAndBillParams() {
        // Kept in a field as well as returned; the same param object is handed to the task.
        mBillListTaskParam = new BillListTask.BillListTaskParam();
        return mBillListTaskParam;
    }

    private void initView() {
        initSaleCardListView();
    }

    private void initSaleCardListView() {
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.list_view);
        UIUtils.setLables(mPullToRefresh);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);

        ListView innerList = mPullToRefresh.getRefreshableView();
        setListStyle(innerList);
        // The adapter starts with no list; setList and addList fill it as pages arrive.
        mMyBillListAdapter = new MyBillListAdapter(null);

        innerList.setAdapter(mMyBillListAdapter);
    }
    
    private void setListStyle(ListView innerList) {
        UIUtils.setListViewStyle(innerList, R.drawable.divder_h);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPageDownloader.queryFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At the end of the data no task runs, so the toast is shown and the pull-up animation is
        // finished directly.
        if (mPageDownloader.hasMore()) {
            mPageDownloader.queryNextPage();
        } else {
            UIUtils.showShortToastInCenter(MyBillListActivity.this,
                    R.string.data_over);
            mPullToRefresh.onRefreshComplete();
        }
    }

    private TaskListener<BillList> mBillListListener = new TaskListener<BillList>() {

        @Override
        public void onTaskStart(TaskListener<BillList> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<BillList> listener,
                BillList result, Exception e) {

            // Ends the refresh animation first, for failures as well as successes.
            mPullToRefresh.onRefreshComplete();
            
            ExceptionTools.deal(e);
            // A failed or empty page leaves the adapter data unchanged.
            if (result != null && result.getCount() > 0) {
                if (isDownLoad()) {
                    // pull-down reloads the first page, so replace the list
                    mMyBillListAdapter.setList(result.bills);
                } else {
                    // pull-up loads the next page, so append to the list
                    mMyBillListAdapter.addList(result.bills);
                }
            }

            mMyBillListAdapter.notifyDataSetChanged();

            // A new helper is built on every completion. It gets the error and the adapter count
            // after the update, so the count includes rows kept from earlier pages.
            ListEmptyHelper listEmptyHelper = new ListEmptyHelper(
                    bindView(R.id.empty_view), mPullToRefresh);
            listEmptyHelper
                    .callOnEndOfOnTaskComplete(e, mMyBillListAdapter.getCount());

        }
    };

    private boolean isDownLoad() {
        return mPageDownloader.isDownToRefresh;
    }
}
