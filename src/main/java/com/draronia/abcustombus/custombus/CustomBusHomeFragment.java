/*
 * Hosts the morning and evening line lists in a ViewPager kept in step with a two-button panel. A
 * panel click moves the pager to that index. A page change marks the panel with checkNoListener,
 * so a swipe updates the panel without going through the click listener that moves the pager.
 * After both are set up, the starting tab is picked from the current time.
 */
package com.draronia.abcustombus.custombus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.buyingticket.GroupClickListener;
import com.draronia.abcustombus.buyingticket.MorningEveningPanel;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.fragment.LazyFragment;

public class CustomBusHomeFragment extends LazyFragment {

    private MorningEveningPanel mMorningEveningPanel;
    private ViewPager mViewPager;
    private CustomBusPagerAdapter mCustomBusPagerAdapter;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_custombus_home);
        initMorningEveningPanel();
        initBusLinesViewPaper();
        // Runs last so both the panel and mViewPager exist before a tab is chosen.
        setDefaultTabByCurrentTime();
    }

    private void setDefaultTabByCurrentTime() {
        mMorningEveningPanel.check(Utils.getSelectIndexByCurrentTime());
    }

    private void initMorningEveningPanel() {
        mMorningEveningPanel = new MorningEveningPanel(getContentView().findViewById(R.id.mornings_evenings_panel));
        mMorningEveningPanel.setSwitchListener(switchListener);
    }

    private GroupClickListener switchListener = new GroupClickListener() {
        @Override
        public void onClick(int index) {
            mViewPager.setCurrentItem(index);
        }
    };
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe only updates the panel's checked state; moving the pager stays with the
            // panel's click listener.
            mMorningEveningPanel.checkNoListener(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initBusLinesViewPaper() {
        mViewPager = (ViewPager)getContentView().findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, so switching tabs does not destroy a child
        // list and its loaded rows.
        mViewPager.setOffscreenPageLimit(2);
        // The child fragment manager, because each page is a fragment nested inside this one.
        mCustomBusPagerAdapter = new CustomBusPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mCustomBusPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }
}
