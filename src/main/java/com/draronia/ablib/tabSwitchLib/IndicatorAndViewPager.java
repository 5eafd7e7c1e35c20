/*
 * Keeps a tab indicator and a ViewPager in step. A tab selection moves the pager without
 * animation. A page change selects the matching tab, records the new position and tells the
 * optional listener the old and new positions. setAdapter shares one adapter between both sides,
 * so they have the same count.
 */
package com.draronia.ablib.tabSwitchLib;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.ablib.tabSwitchLib.indicator.Indicator;

/**
 * 把Tab指示器和ViewPager联动起来：点击tab切换页面，切换页面时tab随之选中。
 */
public class IndicatorAndViewPager {
    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mOnIndicatorPageChangeListener;
    /**
     * Last page reported by onPageSelected; it starts at 0, matching the pager's first page.
     */
    private int mCurrentItem;

    public IndicatorAndViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        mIndicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int select, int preSelect) {
                // Without animation the pager jumps straight to the page; its onPageSelected then
                // calls back into the indicator, whose same-item check ends the loop.
                mViewPager.setCurrentItem(select, false);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int preItem = mCurrentItem;
                mCurrentItem = position;
                // For a swipe this selects the tab, which in turn asks the pager for the page it
                // is already on.
                mIndicator.setCurrentItem(position);
                if (mOnIndicatorPageChangeListener != null) {
                    mOnIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        // The pager gets its adapter before the indicator does, because the indicator's setAdapter
        // selects tab 0 at once and passes that selection to the pager.
        mViewPager.setAdapter(adapter);
        mIndicator.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getViewForTab(position, convertView, parent);
            }
        });
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mOnIndicatorPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * 每个页面一个Fragment，每个tab一个视图。
     */
    public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a page whose fragment the
            // FragmentManager does not already hold.
            return getFragmentForPage(position);
        }
    }
}
