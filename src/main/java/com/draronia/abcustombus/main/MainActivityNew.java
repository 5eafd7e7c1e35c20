/*
 * Hosts the four-tab home screen. onCreate sets the action bar for tab 0, builds the tabs through
 * TabSwitchCreator and runs the version check. A tab change updates the action bar and calls
 * onEntry on the new fragment when it implements OnEntryAndExitFragment. Choosing tab index 2
 * while logged out is blocked and opens LoginActivity for a result; a successful login then
 * switches to that tab and broadcasts a ticket refresh. Each resume asks for a new location fix
 * when the last one is missing or more than a minute old.
 */
package com.draronia.abcustombus.main;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.buyingticket.BuyingTicketHomeFragment;
import com.draronia.abcustombus.custombus.CustomBusHomeFragment;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.mine.MyHomeFragment;
import com.draronia.abcustombus.mytickets.MyTicketHomeFragment;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.tabSwitchLib.BaseViewPager;
import com.draronia.ablib.tabSwitchLib.IndicatorAndViewPager;
import com.draronia.ablib.tabSwitchLib.indicator.FixedIndicatorView;
import com.draronia.common.util.VersionChecker;
import com.draronia.login.LoginActivity;

/**
 * Main界面
 *
 */
public class MainActivityNew extends BaseActivity {

    /**
     * Links the login started by the tab gate to the branch in onActivityResult that opens tab 2.
     */
    private static final int REQUEST_CODE_LOGIN = 3000;

    MainActionBarSetter mMainActionBarSetter = new MainActionBarSetter(this);
    private Handler handler = new Handler();
    private BaseViewPager baseViewPager;//Tab切换功能
    private TabSwitchCreator mTabSwitchCreator;//Tab切换功能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        initActionBar();
        createTabs();//创建Tabs

        updateAPP();
    }


    private void updateAPP() {
        VersionChecker.getInstance().check(this);
    }


    /**
     * 打开首页自动重定位
     */
    private void locate() {
        Location location = LocationUtils.getLastLocation();

        if (isNeedRelocate(location)) {
        	
            AbCustomBusApplication.getInstance().getAbLocationClient().requestLocation(null);
        }
    }

    /**
     * Returns true when there is no cached fix or it is more than 1 * 60 * 1000 = 60000 ms old.
     * For example, a fix taken 90 seconds ago gives 90000 > 60000 and triggers a request.
     */
    private boolean isNeedRelocate(Location location) {
        return location == null
                || System.currentTimeMillis() - location.getTime() > 1 * 60 * 1000;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen after a minute or more asks the
        // application's location client for a fresh fix.
        locate();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the target tab from the EXTRA_INDEX extra; an intent without it yields -1, which
        // reaches switchTab unchanged.
        int index = intent.getIntExtra("EXTRA_INDEX", -1);
        switchTab(index);
    }

    private void initActionBar() {
        mMainActionBarSetter.set(0);
    }

    /*
    创建Tabs
     */
    private void createTabs() {
        baseViewPager = (BaseViewPager) bindView(R.id.tabmain_viewPager);
        FixedIndicatorView indicatorView = (FixedIndicatorView) bindView(R.id.tabmain_indicator);
        indicatorView.setClickPreDealListener(mPreSwitchClickListener);

        // The arrays are matched by position, so index 2 is the MyTicketHomeFragment tab that the
        // login gate and onActivityResult refer to. Swiping is off, so tabs change only through
        // the indicator or switchTab.
        mTabSwitchCreator = new TabSwitchCreator(baseViewPager, indicatorView, getSupportFragmentManager())
                .setScrollable(false)
                .setTabNames("购票", "定制", "车票", "我的")
                .setTabs(BuyingTicketHomeFragment.class, CustomBusHomeFragment.class
                        , MyTicketHomeFragment.class, MyHomeFragment.class)
                .setTabIcons(R.drawable.maintab_1_selector, R.drawable.maintab_2_selector
                        , R.drawable.maintab_3_selector, R.drawable.maintab_4_selector)
                .setArgs(null, null, getMyTicketArgs(), null)
                .setOnIndicatorPageChangeListener(mOnIndicatorPageChangeListener)
                .create();
    }

    /**
     * These arguments go only to position 2; the other tabs get null arguments.
     */
    private Bundle getMyTicketArgs() {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", false);
        return args;
    }

    public void switchTab(int index) {
        baseViewPager.setCurrentItem(index, false);
    }

    private IndicatorAndViewPager.OnIndicatorPageChangeListener mOnIndicatorPageChangeListener = new IndicatorAndViewPager.OnIndicatorPageChangeListener() {
        @Override
        public void onIndicatorPageChange(int preItem, int currentItem) {
            mMainActionBarSetter.set(currentItem);
            // getFragment returns only fragments the adapter has already created, or null.
            // instanceof is false for null, so no onEntry call is made in that case.
            Fragment f = mTabSwitchCreator.getFragment(currentItem);
            if (f instanceof OnEntryAndExitFragment) {
                OnEntryAndExitFragment onEntryAndExitFragment = (OnEntryAndExitFragment) f;
                onEntryAndExitFragment.onEntry();
            }
        }
    };
    private FixedIndicatorView.PreSwitchClickListener mPreSwitchClickListener = new FixedIndicatorView.PreSwitchClickListener() {
        @Override
        public boolean canSwitch(int index) {
            if (index == 2) {
                boolean isLogin = SettingsManager.getInstance().isLogin();
                if (!isLogin) {
                    //这个过程应该是异步的:
                    gotoLoginActivityAndSwitchtoTickets();
                    // Returning false keeps the current tab; the switch happens later in
                    // onActivityResult once login reports RESULT_OK.
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }

        private void gotoLoginActivityAndSwitchtoTickets() {
            //去登录界面
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login started with REQUEST_CODE_LOGIN is handled here. Cancelled
        // logins and other requests go to the superclass and leave the current tab in place.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
        	//登录成功:
            switchTab(2);
            //通知MyTickets刷新！
            MainUtils.refreshMyTickets(this);
            
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
