/*
 * Hosts the "my coupons" screen: a three-label tab switch above a ViewPager of coupon fragments,
 * plus an action-bar button that opens a usage help panel. Tab taps move the pager and page swipes
 * move the tab highlight, so each keeps the other in step. The tab labels start hidden, and
 * fragments reveal them through setTabSwitchLablesVisibility once a load completes. init must run
 * after setContentView, because every step looks up views in that layout.
 */
package com.draronia.abcustombus.mine.mydiscounts.defaultDiscount;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.base.BaseFragmentActivity;
import com.draronia.abcustombus.mine.mydiscounts.DiscountPagerAdapter;
import com.draronia.abcustombus.widgets.TabLabelSwitch;
import com.draronia.ablib.widget.OnActionClickListener;

import java.util.ArrayList;
import java.util.List;

public class DiscountListDefaultActivity extends BaseFragmentActivity {

    private TabLabelSwitch mTabLabelSwitch;
    private ViewPager mViewPager;

    /**
     * Tab tap handler: it passes the chosen index to the pager so that the matching fragment page
     * is shown.
     */
    private TabLabelSwitch.OnSWitchListener TabLabelSwitchClickListener = new TabLabelSwitch.OnSWitchListener() {

        @Override
        public void onSwitch(int index) {
            dealUmengStatic(index);
            mViewPager.setCurrentItem(index);
        }

        private void dealUmengStatic(int index) {
        }

    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Swipes update the highlight. The pager page index lines up with the label order set in
        // initTabLabelSwitch.
        @Override
        public void onPageSelected(int index) {
            mTabLabelSwitch.switchTo(index);
        }
    };

    /**
     * Any action-bar click, whatever its tag or state, shows the usage panel; initActionBar adds
     * only one button.
     */
    private OnActionClickListener mOnActionListener = new OnActionClickListener() {

        @Override
        public void onClickAction(String tag, int state) {
            findViewById(R.id.useage_panel).setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_discount_list);

        init();
    }

    /**
     * Reads the discount id passed in the launching intent under EXTRA_DISCOUNT_ID, and returns
     * null when that extra is absent.
     */
    public String getDefaultChoosedDiscountId() {
        return getIntent().getStringExtra("EXTRA_DISCOUNT_ID");
    }

    private void init() {
        initActionBar();
        initTabLabelSwitch();
        initDiscountViewPaper();
        initUseagePanel();
    }

    private void initUseagePanel() {
        final View view = findViewById(R.id.useage_panel);
        // A touch anywhere on the panel hides it again, and returning true consumes the event so
        // it does not reach the views beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.setVisibility(View.GONE);
                return true;
            }
        });
    }

    private void initActionBar() {
        setTitle("我的优惠券");
        addActionBarButton("useage", R.drawable.ic_discount_useage);
        setOnActionClickListener(mOnActionListener);
    }

    private void initDiscountViewPaper() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages up to two positions away from the current one stay alive, so switching among
        // nearby tabs does not recreate their fragments and reload their lists.
        mViewPager.setOffscreenPageLimit(2);
        DiscountPagerAdapter discountPagerAdapter = new DiscountPagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(discountPagerAdapter);

        mViewPager.setOnPageChangeListener(mPageChangeListener);

    }

    private void initTabLabelSwitch() {
        View rootView = findViewById(R.id.switch_tab_label_root);
        mTabLabelSwitch = new TabLabelSwitch(rootView);
        mTabLabelSwitch.setOnSwitchListener(TabLabelSwitchClickListener);
        List<String> lables = new ArrayList<String>();
        lables.add("未使用");
        lables.add("已使用");
        lables.add("已过期");
        mTabLabelSwitch.setLables(lables);

        // The labels stay hidden until a fragment's load completes and calls
        // setTabSwitchLablesVisibility(true).
        mTabLabelSwitch.setTabSwitchLablesVisibility(false);

    }

    public void setTabSwitchLablesVisibility(boolean isShow) {
        mTabLabelSwitch.setTabSwitchLablesVisibility(isShow);
    }

}
