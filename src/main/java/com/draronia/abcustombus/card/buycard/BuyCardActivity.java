/*
 * Lists the count cards the user can buy for the trip id passed in the intent. Loading has two
 * stages. First an account task fetches the balance and gives it to the list adapter; then a paged
 * download fetches the buyable cards. The progress dialog opened by the first stage closes when
 * that stage fails or when the card list returns. mIsStageLoadingBalance records the current
 * stage, so the network error prompt's reload repeats the right request. The returned cards are
 * wrapped as show items for the adapter, which also owns the OK pay panel and receives activity
 * results.
 */
package com.draronia.abcustombus.card.buycard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.card.adapter.BuyCardListAdapter;
import com.draronia.abcustombus.card.adapter.SaleCardShowItem;
import com.draronia.abcustombus.card.task.LoadCountCardBuyableListTask;
import com.draronia.abcustombus.tasks.AccountTask;
import com.draronia.abcustombus.types.BuyCardList;
import com.draronia.abcustombus.types.MyAccount;
import com.draronia.abcustombus.types.SaleCard;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.ablib.utils.UIUtils;
import com.draronia.ablib.widget.OnActionClickListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.error.ErrorNetPromptHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买优惠次卡
 *
 */
public class BuyCardActivity extends BaseActivity {

    /**
     * Divider height in dp; setListStyle converts it to pixels.
     */
    private static final int LIST_VIVERDER_HIEGHT = 10;
    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private BuyCardListAdapter mBuyCardListAdapter;
    protected PageDownloader mPageDownloader;
    /**
     * True until the balance loads successfully; starting true makes an early reload repeat the
     * balance request.
     */
    private boolean mIsStageLoadingBalance = true;
    private ErrorNetPromptHelper mErrorNetPromptHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_card);
        // initView must come first, because the balance callback uses the adapter and the error
        // helper that it creates.
        initView();
        loadBalance();
    }

    private void initView() {
        initActionBar();
        initNetErrorPrompt();
        // The pay panel stays hidden until a card list with a positive count arrives.
        initOKPanel();

        initPullToRefresh();
    }

    private void initOKPanel() {
        findViewById(R.id.ok_pay_panel).setVisibility(View.INVISIBLE);
    }

    private void loadBalance() {
        AccountTask accountTask = new AccountTask(mAccountListener, MyAccount.class);
        accountTask.execute(getApplicationContext());
    }

    private TaskListener<MyAccount> mAccountListener = new TaskListener<MyAccount>() {

        @Override
        public void onTaskStart(TaskListener<MyAccount> listener) {
            // Set again on every start, so a failed retry of the balance still counts as the
            // balance stage.
            mIsStageLoadingBalance = true;
            mProgressDialog = UIUtils.showProgressDialog(
                    BuyCardActivity.this, "加载", "加载中...", null);
        }

        @Override
        public void onTaskComplete(TaskListener<MyAccount> listener, MyAccount result, Exception e) {
            if (result != null && result.isSuccess()) {
                mIsStageLoadingBalance = false;
                // The dialog is left open on success; the card-list listener closes it when the
                // second stage ends.
                mBuyCardListAdapter.setBlace(result);
                loadCountCardBuyable();
            } else {
                UIUtils.dismissProgressDialog(mProgressDialog);
                ExceptionTools.deal(e);
                mErrorNetPromptHelper.occuedError();
            }
        }
    };

    private void loadCountCardBuyable() {
        LoadCountCardBuyableListTask.BuyAllCardParam param = new LoadCountCardBuyableListTask.BuyAllCardParam();
        param.tripId = getIntent().getStringExtra("EXTRA_TRIP_ID");
        LoadCountCardBuyableListTask task = new LoadCountCardBuyableListTask(
                mTaskListener, BuyCardList.class, param);
        // A new downloader is made on each successful balance load, and the reload listener uses
        // the latest one.
        mPageDownloader = new PageDownloader<>(getApplicationContext(), task);
        mPageDownloader.queryFirstPage();
    }

    private void initPullToRefresh() {
        mListView = (ListView) findViewById(R.id.pull_to_refresh_buy_card);

        setListStyle(mListView);
        View okPanel  = findViewById(R.id.ok_pay_panel);
        // The adapter starts with no list; setReslt supplies the items later.
        mBuyCardListAdapter = new BuyCardListAdapter(this, null, okPanel);
        mListView.setAdapter(mBuyCardListAdapter);
    }

    private void setListStyle(ListView innerList) {
        innerList.setBackgroundResource(R.drawable.bg_transparent);
        // Colour 0 is fully transparent, so a pressed row shows no highlight.
        innerList.setSelector(new ColorDrawable(0));
        innerList.setDivider(getApplicationContext().getResources().getDrawable(
                R.drawable.bg_transparent));
        innerList.setDividerHeight(com.draronia.abcustombus.UIUtils.dpi2px(getApplication(), LIST_VIVERDER_HIEGHT));
        innerList.setCacheColorHint(getApplicationContext().getResources().getColor(
                R.color.transparent));

    }

    private void initActionBar() {
        setTitle("购买次卡");
        addActionBarButton("useage", R.drawable.ic_discount_useage);
        setOnActionClickListener(mOnActionClickListener);
    }

    private void initNetErrorPrompt() {
        View errorRootView = findViewById(R.id.error_net_request);
        mErrorNetPromptHelper = new ErrorNetPromptHelper(errorRootView,
                mReloadForErrorListner);
    }

    private OnActionClickListener mOnActionClickListener = new OnActionClickListener() {

        @Override
        public void onClickAction(String name, int state) {
            SaleCardUsage.showUseageDialog(BuyCardActivity.this);
        }
    };

    public TaskListener<BuyCardList> mTaskListener = new TaskListener<BuyCardList>() {

        @Override
        public void onTaskStart(TaskListener listener) {}

        @Override
        public void onTaskComplete(TaskListener listener, BuyCardList result, Exception e) {
            // Closes the dialog opened by the balance stage, whatever this stage returns.
            UIUtils.dismissProgressDialog(mProgressDialog);
            // dealException returns true for any non-null exception, so the result views change
            // only when e is null.
            if (!dealException(e)) {
                showOKPanel(result);
                dealResult(result);
                updateEmptyView(result);
            }
        }

        private void updateEmptyView(BuyCardList result) {
            // For example, a total of 0 shows the empty view, and a total of 3 hides it.
            if (result.getTotal() <= 0) {
                Log.d("CardFragment", "数据为空");
                findViewById(R.id.empty_root).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_root).setVisibility(View.GONE);
            }
        }

        private boolean isShowRealoadErrorPrompt(Exception e) {
            // True for any exception that is not an AbException; those show the reload prompt,
            // while an AbException goes to ExceptionTools.
            return e != null && !(e instanceof AbException);
        }

        private boolean dealException(Exception e) {
            boolean result = true;
            if (e == null) {
                result = false;
            } else if (isShowRealoadErrorPrompt(e)) {
                mErrorNetPromptHelper.occuedError();
            } else {
                ExceptionTools.deal(e);
            }
            return result;
        }

    };

    private ErrorNetPromptHelper.ReloadListener mReloadForErrorListner = new ErrorNetPromptHelper.ReloadListener() {

        @Override
        public void onReload() {
            // Repeats only the stage in progress: the balance request, or the first page of cards.
            if (mIsStageLoadingBalance) {
                loadBalance();
            } else {
                mPageDownloader.queryFirstPage();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBuyCardListAdapter.onActivityResult(requestCode, resultCode, data);
    }

    private void showOKPanel(BuyCardList result) {
        // The panel is shown only for a non-null list with a count above zero; nothing here hides
        // it again.
        if (result != null && result.getCount() > 0) {
            findViewById(R.id.ok_pay_panel).setVisibility(View.VISIBLE);
        }
    }

    private void dealResult(BuyCardList result) {
        if (result != null) {
            setReslt(result);
            // Called after setList so the ListView redraws with the new items.
            mBuyCardListAdapter.notifyDataSetChanged();
        }
    }

    protected void setReslt(BuyCardList result) {
        List<SaleCard> list = result.card;
        if (result != null) {
            List<SaleCardShowItem> saleCardShowItems = new ArrayList<SaleCardShowItem>();
            // Makes one show item per card, in list order; each item holds only its card.
            for (SaleCard card : list) {
                saleCardShowItems.add(makeSaleCardShowItem(card));
            }
            mBuyCardListAdapter.setList(saleCardShowItems);
        }
    }

    private SaleCardShowItem makeSaleCardShowItem(SaleCard card) {
        SaleCardShowItem item = new SaleCardShowItem();
        item.mSaleCard = card;
        return item;
    }

    /**
     * Moves focus from the count field to the R.id.clear_focus field, so the count field loses
     * focus.
     */
    public void clearFocus(View numEdit) {
        EditText focusEdit = (EditText) findViewById(R.id.clear_focus);
        numEdit.clearFocus();
        focusEdit.requestFocus();
    }
}
