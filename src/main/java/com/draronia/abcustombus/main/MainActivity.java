/*
 * Main screen activity that shows a pull-to-refresh, paged list of bus lines, a panel for the
 * user's unused tickets, and a left sliding menu of account shortcuts. onCreate builds the views
 * first, then the bus-line loader and page-turn panel, then requests tickets and starts the list
 * refresh. The activity itself receives bus-line results, and an inner listener receives ticket
 * results; both show or hide the shared error view held in rootView. Login state from
 * SettingsManager decides whether the menu can slide, whether the ticket panel is shown, and
 * whether the user icon opens the menu or the login screen.
 */
package com.draronia.abcustombus.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.buyingticket.BusLineAdapter;
import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.mine.mydiscounts.defaultDiscount.DiscountListDefaultActivity;
import com.draronia.abcustombus.mytickets.TicketActivity;
import com.draronia.abcustombus.mytickets.TicketModel;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.tasks.BusLineLoader;
import com.draronia.abcustombus.tasks.TicketsLoader;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.common.util.VersionChecker;
import com.draronia.error.ErrorNetPromptHelper;
import com.draronia.login.LoginActivity;
import com.draronia.more.FeedBackActivity;
import com.draronia.more.MoreActivity;
import com.draronia.more.NewLineCollectActivity;
import com.draronia.other.Active;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
        AdapterView.OnItemClickListener, TaskListener<BusLineList> {

    private static final String TAG = "MainActivty";

    public Handler mHandler = new Handler();
    private SlidingMenu mSlidingMenu;

    private RelativeLayout mLatestTicketPanel;
    private PullToRefreshListView mPullToRefresh;
    private TextView mTicketNum;
    private TextView mNoTicketTipsView;
    private TextView mTxtTicketUnused;
    private TextView mUserId;

    private BusLineLoader mBusLineLoader;
    private BusLineAdapter mBusAdapter;
    private ListView mBusLineInnerListView;
    private View rootView;
    private ErrorNetPromptHelper mErrorNetPromptHelper;
    private MainPageTurn mMainPageTurn;
    private SettingsManager mSettingManager = SettingsManager
            .getInstance();
    private Handler handler = new Handler();
    private Active mActive = new Active();
    /**
     * Ends the list's refresh animation, then posts itself again one second later for as long as
     * the list still reports refreshing, so a stuck indicator is retried until it clears.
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
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before the loaders and before setRefreshing, because
        // mPullToRefresh, rootView and the adapter are only assigned there. onCreate never queries
        // lines itself; the first page comes from the refresh listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initBusLineLoader();
        initMainPageTurn();
        updateAPP();
        getUnuseTicketFromNet();
        mPullToRefresh.setRefreshing();
        mActive.active(getApplicationContext());
        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws.
        registerReceiver(mLogoutReceiver, new IntentFilter("ACTION_LOGOUT"));
    }

    private void initBusLineLoader() {
        BusLineLoader.BusLineGetParam param = new BusLineLoader.BusLineGetParam();
        mBusLineLoader = new BusLineLoader(this, param);
    }

    private void initMainPageTurn() {
        View rootView = this.findViewById(R.id.main_page_turn_panel);
        mMainPageTurn = new MainPageTurn(this, rootView);
        mMainPageTurn.onCreate();
    }

    private void initView() {
        alterActionBarBackButton(R.drawable.main_user_icon);
        initActionBar();
        initSlidingMenu();
        initErrorView();
        initBusLineListView();
    }

    protected void alterActionBarBackButton(int drawableResId) {
        ImageView image = (ImageView) findViewById(R.id.btn_back);
        image.setImageResource(drawableResId);
    }

    private void initActionBar() {
        setTitle("爱帮巴士");
    }

    private void initErrorView() {
        rootView = findViewById(R.id.error_net_request);
        mErrorNetPromptHelper = new ErrorNetPromptHelper(rootView, ErrorNetPromptHelperListener);
    }

    /**
     * The pull-to-refresh wrapper allows both directions: pull down reloads page one and pull up
     * appends the next page. Item clicks go to the inner ListView, so positions include its header
     * rows.
     */
    private void initBusLineListView() {
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.route_listview);
        UIUtils.setLables(mPullToRefresh);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mBusLineInnerListView = mPullToRefresh.getRefreshableView();
        mBusAdapter = new BusLineAdapter(this);
        mBusLineInnerListView.setAdapter(mBusAdapter);
        mBusLineInnerListView.setOnItemClickListener(this);
    }

    /**
     * Views are looked up again on every call. Only the logged-out case is set here; when logged
     * in, visibility is left to the ticket result handler.
     */
    private void initNoUseTicketView() {

        mNoTicketTipsView = (TextView) findViewById(R.id.main_no_ticket_tips);

        mLatestTicketPanel = (RelativeLayout) findViewById(R.id.earlest_ticket);
        mLatestTicketPanel.setOnClickListener(this);
        if (!checkLoginState()) {
            mNoTicketTipsView.setVisibility(View.VISIBLE);
            mLatestTicketPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActionBarBack() {
        dealClickUserIcon();
    }

    /**
     * Runs from both onCreate and onResume, so the ticket panel is refreshed each time the screen
     * returns. When logged out, no request is made and the panel stays hidden behind the tip text.
     */
    private void getUnuseTicketFromNet() {
        initNoUseTicketView();
        if (checkLoginState()) {
            TicketsLoader.TicketsLoaderParams params = new TicketsLoader.TicketsLoaderParams();
            // Only unused tickets, first page ("1"); the panel shows the first ticket and the
            // server's total count.
            params.mGetUnuseTicketsOnly = true;
            params.p = "1";
            TicketsLoader unUesedTicketLoader = new TicketsLoader(new UnUseTicketGetListener(), params);
            unUesedTicketLoader.execute();
        }
    }

    private void initUserPanel() {
        LinearLayout ticketView = (LinearLayout) findViewById(R.id.sliding_my_ticket);
        ticketView.setOnClickListener(this);
        mTicketNum = (TextView) ticketView.findViewById(R.id.sliding_ticket_num);
        mTxtTicketUnused = (TextView) ticketView.findViewById(R.id.not_use_ticket_num);

        findViewById(R.id.sliding_my_card).setOnClickListener(this);
        findViewById(R.id.siliding_new_lines_collect).setOnClickListener(this);
        findViewById(R.id.siliding_discount).setOnClickListener(this);
        findViewById(R.id.siliding_feedback).setOnClickListener(this);
        findViewById(R.id.sliding_contact_kefu).setOnClickListener(this);
        findViewById(R.id.sliding_more).setOnClickListener(this);
        mUserId = (TextView) findViewById(R.id.sliding_user_id);

    }

    /**
     * Sliding starts disabled when logged out; dealClickUserIcon and setSlidingMenuSlidable enable
     * it again after login.
     */
    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this, 1);
        mSlidingMenu.setMenu(R.layout.sliding_menu);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setBehindOffset(100);
        mSlidingMenu.setTouchModeAbove(0);
        mSlidingMenu.setTouchmodeMarginThreshold(100);

        // Runs after setMenu so the menu layout is in place when its views are looked up.
        initUserPanel();
        if (!checkLoginState()) {
            mSlidingMenu.setSlidingEnabled(false);
        }
    }

    private boolean checkLoginState() {
        return mSettingManager.isLogin();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sliding_my_ticket:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_TICKET");
                gotoMyTicket();
                break;
            case R.id.siliding_new_lines_collect:
                Log.d(TAG, "collect");
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_NEW_LINE_COLLECT");
                gotoLineCollect();
                break;
            case R.id.sliding_my_card:
                Log.d(TAG, "onClick");
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_CARD");
                gotoMyCard();
                break;
            case R.id.siliding_discount:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_DISCOUNT_LINES");
                gotoMyDiscount();
                break;
            case R.id.siliding_feedback:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_FEED_BACK");
                gotoFeedBackActivity();

                break;
            case R.id.sliding_contact_kefu:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_CALL_PHONE");
                makeOnePhoneCall();
                break;
            case R.id.sliding_more:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_SLIDINGMENU_MORE");
                gotoMoreActivity();
                break;
            // Logs its statistics event through the overload that takes no Context, unlike the
            // other cases.
            case R.id.earlest_ticket:
                // 点击末使用的车票，转到我的车票界面 此界面处于登录状态
                UMengStatisticalUtil.onEvent("EVENT_ID_LOGIN_TICKET_ENTRY");
                gotoMyTicket();
                break;
            default:
                break;
        }
    }

    private void gotoMyCard() {
        Log.d(TAG, "gotoMyCard");
        Intent intent = new Intent(this, CardActivity.class);
        startActivity(intent);
    }

    private void gotoLineCollect() {
        Intent intent = new Intent(this, NewLineCollectActivity.class);
        intent.putExtra("web_url", getCollectUrl());
        startActivity(intent);
    }

    /**
     * Picks the test or online base address by SERVER_DEBUG and appends three query parameters,
     * giving base + "?s=bashi_adr&cid=<client id>&phone=<last login phone>".
     */
    private String getCollectUrl() {
        StringBuffer sb = new StringBuffer();
        if (AbCustomBusSetting.SERVER_DEBUG) {
            sb.append(AbCustomBusSetting.H5_lINE_COLLECT_TEST);
        } else {
            sb.append(AbCustomBusSetting.H5_lINE_COLLECT_ONLINE);
        }
        sb.append("?");
        sb.append("s=");
        sb.append("bashi_adr");
        sb.append("&");
        sb.append("cid=");
        sb.append(SettingsManager.getInstance().getClientId());
        sb.append("&");
        sb.append("phone=");
        sb.append(SettingsManager.getInstance().getLastetLoginePhone());
        return sb.toString();
    }

    private void gotoFeedBackActivity() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    private void gotoMoreActivity() {
        Intent intent = new Intent(this, MoreActivity.class);
        startActivity(intent);
    }

    private void gotoMyDiscount() {
        Intent intent = new Intent(this, DiscountListDefaultActivity.class);
        startActivity(intent);
    }

    /**
     * Keeps characters 0–2 and everything from index 7, replacing indices 3–6 with four asterisks:
     * "13812345678" becomes "138****5678". The stored phone must have at least 7 characters, or
     * substring throws.
     */
    private String getPhoneNum() {
        String phone = mSettingManager.getLastetLoginePhone();
        String fir = phone.substring(0, 3);
        String sec = "****";
        String thir = phone.substring(7);
        return fir + sec + thir;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. The
     * menu is hidden only if starting the dialer succeeded; any exception shows a toast instead.
     */
    private void makeOnePhoneCall() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mSettingManager.getTel400());
            intent.setData(data);
            startActivity(intent);
            hideSlidiingMenu();
        } catch (Exception e) {
            UIUtils.showShortToastInCenter(this, "拨号时出了一点小问题");
        }
    }

    /**
     * 根据是否已经登录， 如果已经登录则弹出侧拉菜单栏, 如果没有登录则转到登录界面
     */
    private void dealClickUserIcon() {
        // Sliding is enabled before showMenu because it may still be disabled from a logged-out
        // start.
        if (checkLoginState()) {
            mSlidingMenu.setSlidingEnabled(true);
            mSlidingMenu.showMenu();
        } else {
            UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN_ME_ENTRY");
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMainPageTurn.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainPageTurn.onDestory();
        unregisterReceiver(mLogoutReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sliding state is rechecked on each resume, since login or logout may have happened in
        // another screen.
        setSlidingMenuSlidable();
        getUnuseTicketFromNet();
        mMainPageTurn.onResume();
    }

    /**
     * 设置菜单的可划动状态
     */
    private void setSlidingMenuSlidable() {
        // Guards against a resume before initSlidingMenu has assigned the menu.
        if (mSlidingMenu != null) {
            if (checkLoginState()) {
                mSlidingMenu.setSlidingEnabled(true);
                // Refreshes the masked phone shown in the menu header; see getPhoneNum for the
                // length it needs.
                updateSlidingUserId();
            } else {
                mSlidingMenu.setSlidingEnabled(false);
            }
        }
    }

    private void updateSlidingUserId() {
        mUserId.setText(getPhoneNum());
    }

    private class LoadLineDetailListener implements TaskListener<BusLine> {
        @Override
        public void onTaskStart(TaskListener<BusLine> task) {

        }

        @Override
        public void onTaskComplete(TaskListener<BusLine> task, BusLine result,
                Exception exception) {
            gotoPreBookTicketActivity(result);
        }

    }

    private void loadLineDetail(BusLine busLine) {
    }

    private void gotoPreBookTicketActivity(BusLine busLine) {
        Intent gotoPreBookActivity = new Intent(this,
                TicketPreBookActivity.class);
        gotoPreBookActivity.putExtra("EXTRA_BUS_LINE", busLine);
        startActivity(gotoPreBookActivity);
    }

    /**
     * Handles the unused-ticket request started by getUnuseTicketFromNet.
     */
    private class UnUseTicketGetListener implements TaskListener<TicketList> {

        @Override
        public void onTaskStart(TaskListener<TicketList> task) {

        }

        @Override
        public void onTaskComplete(TaskListener<TicketList> task, TicketList result,
                Exception exception) {
            // Shares rootView with the bus-line callback, so whichever request finishes last
            // decides whether the error view is visible.
            if (exception != null) {
                rootView.setVisibility(View.VISIBLE);
                ExceptionTools.deal(exception);
            } else {
                rootView.setVisibility(View.GONE);
            }
            dealTicketGetResult(result);
        }

        private void dealTicketGetResult(TicketList result) {
            showOrHideTicketResult(result);
        }

        /**
         * Three outcomes: at least one ticket shows the latest-ticket panel and count; a
         * successful empty list shows the tip text together with the count; a null or failed
         * result hides the count and panel and shows only the tip.
         */
        private void showOrHideTicketResult(TicketList result) {
            if (result != null) {
                if (result.isSuccess()) {
                    if (result.mTickets.size() > 0) {
                        mLatestTicketPanel.setVisibility(View.VISIBLE);
                        mNoTicketTipsView.setVisibility(View.GONE);
                        setTicketInfo(result);
                        setTicketNumView(mTicketNum, result);
                    } else {
                        hideTicketViewWhenNone(result);
                    }
                } else {
                    hideTicketViewWhenFailed();
                }
            } else {
                hideTicketViewWhenFailed();
            }
        }

        private void hideTicketViewWhenFailed() {
            mTicketNum.setVisibility(View.GONE);
            mTxtTicketUnused.setVisibility(View.GONE);
            mLatestTicketPanel.setVisibility(View.GONE);
            mNoTicketTipsView.setVisibility(View.VISIBLE);
        }

        private void hideTicketViewWhenNone(TicketList result) {
            mTicketNum.setVisibility(View.VISIBLE);
            mTxtTicketUnused.setVisibility(View.VISIBLE);
            mNoTicketTipsView.setVisibility(View.VISIBLE);
            mLatestTicketPanel.setVisibility(View.GONE);
            setTicketNumView(mTicketNum, result);
        }

        /**
         * The parameter shadows the field of the same name; both callers pass that field. The text
         * is mTotalTickets from the result rather than the size of the returned page.
         */
        private void setTicketNumView(TextView mTicketNum, TicketList result) {
            Log.d("temp1", "未使用票数:" + result.mTickets.size() + "," + result.mTotalTickets);
            mTicketNum.setVisibility(View.VISIBLE);
            mTxtTicketUnused.setVisibility(View.VISIBLE);
            mTicketNum.setText(String.valueOf(result.mTotalTickets));
        }

        private void setTicketInfo(TicketList result) {
            TicketModel model = result.mTickets.get(0);
            TextView ticketDate = (TextView) mLatestTicketPanel.findViewById(R.id.ticket_date);

            TextView ticketTime = (TextView) mLatestTicketPanel.findViewById(R.id.ticket_time);

            TextView ticketPosition = (TextView) mLatestTicketPanel.findViewById(R.id.ticket_position);
        }
    }

    /**
     * 跳转到我的车票界面
     */
    private void gotoMyTicket() {
        Intent intent = new Intent(this, TicketActivity.class);
        startActivity(intent);
        hideSlidiingMenu();
    }

    /**
     * 隐藏侧拉列表
     */
    private void hideSlidiingMenu() {
        // Toggles only when the menu is open, since toggle would otherwise open it.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the ListView's header rows so 0 means the first bus line; only the first two
        // lines log a statistics event.
        switch (position - mBusLineInnerListView.getHeaderViewsCount()) {
            case 0:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN__BUSLINE_FIRST");
                break;
            case 1:
                UMengStatisticalUtil.onEvent(this, "EVENT_ID_LOGIN__BUSLINE_SECOND");
                break;
            default:
                break;
        }

        // The BusLine is read from the row view's tag under R.id.busline, not from the adapter by
        // position.
        BusLine busLine = (BusLine) view.getTag(R.id.busline);
        loadLineDetail(busLine);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // Requests page one; updateBusLineData later replaces the list because the loader's
        // isDownToRefresh flag chooses replace over append.
        mBusLineLoader.queryFirstPageLines();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When the loader has no further pages, a toast is shown and the refresh indicator must
        // still be ended here, since no request will call onTaskComplete.
        if (!mBusLineLoader.isHasMore()) {
            UIUtils.showShortToastInCenter(this, R.string.data_over);
            onRefreshComplete();
        } else {
            mBusLineLoader.queryNextPageLines();
        }

    }

    /**
     * Ends the refresh indicator one second later rather than at once.
     */
    private void onRefreshComplete() {
        handler.postDelayed(refreshCompleteAction, 1000); // 热载完成
    }

    @Override
    public void onTaskStart(TaskListener<BusLineList> task) {

    }

    @Override
    public void onTaskComplete(TaskListener<BusLineList> task, BusLineList result,
            Exception exception) {

        // An exception shows the shared error view; a result without one hides it.
        if (exception != null) {
            rootView.setVisibility(View.VISIBLE);
            ExceptionTools.deal(exception);
        } else {
            rootView.setVisibility(View.GONE);
        }

        // The refresh indicator is ended in every case, so a failed or empty load never leaves the
        // list spinning.
        onRefreshComplete();
        // A non-null result that is not a success changes nothing in the list. A null result opens
        // the full error prompt only while the list is still empty; otherwise the existing lines
        // stay visible.
        if (result != null) {
            if (result.isSuccess()) {
                updateBusLineData(result);
                mBusAdapter.notifyDataSetChanged();
            }
        } else {
            if (mBusAdapter.getCount() <= 0) {
                showErrorView(result, exception);
            } else {
                ExceptionTools.deal(exception);
            }
        }
    }

    /**
     * isDownToRefresh on the loader selects the mode: after a pull-down the adapter's data is
     * replaced with the new lines, after a pull-up they are appended.
     */
    private void updateBusLineData(BusLineList result) {
        if (mBusLineLoader.isDownToRefresh) {
            mBusAdapter.setBusLineData(result.mBusLines);
        } else {
            mBusAdapter.addBusLineData(result.mBusLines);
        }
    }

    private void showErrorView(BusLineList result, Exception exception) {
        if (exception != null) {
            mErrorNetPromptHelper.occuedError();
        }

    }

    /**
     * Retry from the error prompt shows the refresh indicator and asks for page one directly.
     */
    private ErrorNetPromptHelper.ReloadListener ErrorNetPromptHelperListener = new ErrorNetPromptHelper.ReloadListener() {

        @Override
        public void onReload() {
            mPullToRefresh.setRefreshing(true);
            mBusLineLoader.queryFirstPageLines();
        }
    };

    /**
     * On the "ACTION_LOGOUT" broadcast, closes the sliding menu if it is open; enabling or
     * disabling sliding is left to the next onResume.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle();
            }
        }
    };

    private void updateAPP() {
        VersionChecker.getInstance().check(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // With the menu open, Back only closes it and skips super by returning false, so this
        // press does not leave the activity; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.toggle();
                result = false;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
