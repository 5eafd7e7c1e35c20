/*
 * Hosts the discount picker that is opened from a previous page. It reads the order price, the bus
 * ids and a previously chosen discount id from its launch Intent, and shows the fragment pages in
 * a ViewPager tied to a two-label tab switch. Tab clicks move the pager and swipes move the tab,
 * which keeps the two in step. The fragments call the public getters for their load parameters and
 * the refresh methods to put their counts into the tab labels. An action bar button shows a help
 * panel, and any touch on that panel hides it again.
 */
package com.draronia.abcustombus.mine.mydiscounts.useDiscount;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.base.BaseFragmentActivity;
import com.draronia.abcustombus.widgets.TabLabelSwitch;
import com.draronia.ablib.widget.OnActionClickListener;

import java.util.ArrayList;
import java.util.List;

public class DiscountListToUseActivity extends BaseFragmentActivity {
    private TabLabelSwitch mTabLabelSwitch;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_discount_list);
        init();
    }

    public String getDefaultChoosedDiscountId() {
        // Returns null when the launch Intent has no such extra.
        return getIntent().getStringExtra("EXTRA_DISCOUNT_ID");
    }

    private void init(){
        initActionBar();
        // The tab switch is created before the pager, because the pager's page-change listener
        // uses mTabLabelSwitch.
        initTabLabelSwitch();
        initDiscountViewPaper();

        initUseagePanel();

    }

    private void initUseagePanel() {
        final View view = findViewById(R.id.useage_panel);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hides the panel, including the first down event. Returning true
                // consumes the touch, so views underneath do not get it.
                view.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void initActionBar() {
        setTitle("使用优惠券");
        addActionBarButton("useage", R.drawable.ic_discount_useage);
        setOnActionClickListener(mOnActionListener);
    }

    private void initDiscountViewPaper() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps neighbouring pages alive when they are swiped away, so their
        // fragments and loaded lists are not rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(2);
        UseDiscountPagerAdapter discountPagerAdapter = new UseDiscountPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(discountPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }

    private void initTabLabelSwitch() {
        View rootView = findViewById(R.id.switch_tab_label_root);
        mTabLabelSwitch = new TabLabelSwitch(rootView);
        mTabLabelSwitch.setOnSwitchListener(TabLabelSwitchClickListener);
        initTabLablesName();
        // The labels start hidden, and setTabSwitchLablesVisibility below can show them again.
        mTabLabelSwitch.setTabSwitchLablesVisibility(false);
    }

    private void initTabLablesName() {
        List<String> lables = new ArrayList<>();
        // These initial names are overwritten at once by the two refresh calls below, which
        // rewrite index 0 and index 1.
        lables.add("tab1");
        lables.add("tab2");
        mTabLabelSwitch.setLables(lables);
        // Both counts start at zero until a page reports its loaded total, so index 0 first shows
        // its text followed by (0).
        refreshEnableDiscountLable(0);
        refreshDisableDiscountLable(0);
    }

    public float getPriceFromBeforePage(){
        // Returns 0.0f when the extra is absent.
        return getIntent().getFloatExtra("EXTRA_PRICE", 0.0f);
    }

    private TabLabelSwitch.OnSWitchListener TabLabelSwitchClickListener = new TabLabelSwitch.OnSWitchListener() {
        @Override
        public void onSwitch(int index) {
            dealUmengStatic(index);
            // The tab index is used directly as the pager page, so the tab order must match the
            // adapter's page order.
            mViewPager.setCurrentItem(index);
        }

        private void dealUmengStatic(int index) {
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the highlighted tab in step with a page reached by swiping.
            mTabLabelSwitch.switchTo(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void refreshDisableDiscountLable(int count) {
        // Index 1 holds the unusable count. For example, a count of 3 gives the label text
        // followed by 3 in full-width parentheses.
        mTabLabelSwitch.refreshLable(1, "不可用（" + (count) + "）");
    }

    public String getTicketBusIds() {
        return getIntent().getStringExtra("EXTRA_TICKET_BUSIDS");
    }

    public void refreshEnableDiscountLable(int count) {
        mTabLabelSwitch.refreshLable(0, "可用（" + (count) + "）");
    }


    private OnActionClickListener mOnActionListener = new OnActionClickListener() {
        @Override
        public void onClickAction(String key, int state) {
            // The key and state are not checked, so any action click shows the help panel.
            findViewById(R.id.useage_panel).setVisibility(View.VISIBLE);
        }
    };

    private void log(String s) {
        Log.d("DiscountListToUseA", s);
    }

    public void setTabSwitchLablesVisibility(boolean isShow) {
        mTabLabelSwitch.setTabSwitchLablesVisibility(isShow);
    }
}
