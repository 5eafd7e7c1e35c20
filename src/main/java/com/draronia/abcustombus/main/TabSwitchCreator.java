/*
 * Builds a tab screen from parallel arrays. The setters store names, fragment classes, icons,
 * arguments and a page-change listener. create() checks the arrays, configures the pager and
 * attaches an IndicatorAndViewPager with the inner adapter. That adapter draws each tab view and
 * creates each page's fragment by class name, recording it in a map that getFragment reads. Every
 * setter must run before create(), which reads the stored values at that moment.
 */
package com.draronia.abcustombus.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.ablib.tabSwitchLib.BaseViewPager;
import com.draronia.ablib.tabSwitchLib.IndicatorAndViewPager;
import com.draronia.ablib.tabSwitchLib.indicator.Indicator;

import java.util.HashMap;

public class TabSwitchCreator {
    private final BaseViewPager mViewPager;
    private final Indicator mIndicatorView;
    private final FragmentManager mFM;

    private String[] mTabNames;
    private boolean mIsScrollable = true;
    private int mResIdForTab = R.layout.main_tab_indicator_item;
    private int[] mTabIcons;

    private Class<?>[] mTabs;

    private IndicatorAndViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private Bundle[] mArags;
    /**
     * Filled as the adapter creates fragments, keyed by position. An entry is overwritten whenever
     * a fragment for that position is created again.
     */
    private HashMap<Integer, Fragment> mHashMapFragments = new HashMap<>();
    private IndicatorAndViewPager mIndicatorViewPager;

    public TabSwitchCreator(BaseViewPager viewPager,
                            Indicator indicatorView, FragmentManager fm) {
        mViewPager = viewPager;
        mIndicatorView = indicatorView;
        mFM = fm;
    }

    public TabSwitchCreator setTabNames(String... tabNames) {
        mTabNames = tabNames;
        return this;
    }

    public TabSwitchCreator setTabIcons(int... tabIcons) {
        mTabIcons = tabIcons;
        return this;
    }

    public TabSwitchCreator setTabs(Class<?>... tabs) {
        mTabs = tabs;
        return this;
    }

    public TabSwitchCreator setScrollable(boolean isScrollable) {
        mIsScrollable = isScrollable;
        return this;
    }

    public TabSwitchCreator create() {

        // Only names and classes are compared. Icons and args may be shorter or null, because the
        // adapter checks their lengths for each position.
        if (mTabNames.length == 0 || mTabNames.length != mTabs.length) {
            throw new RuntimeException("the count of maintab names or icons is wrong !");
        }

        mViewPager.setScrollable(mIsScrollable);
        // A limit equal to the tab count keeps every tab's page alive once created; four tabs give
        // a limit of 4.
        mViewPager.setOffscreenPageLimit(mTabNames.length);

        mIndicatorViewPager = new IndicatorAndViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setAdapter(new MyAdapter(mFM));
        // The listener is passed as it is set now, so calling setOnIndicatorPageChangeListener
        // after create() does not reach the pager.
        mIndicatorViewPager.setOnIndicatorPageChangeListener(onIndicatorPageChangeListener);
        return this;
    }

    public TabSwitchCreator setOnIndicatorPageChangeListener(IndicatorAndViewPager.OnIndicatorPageChangeListener onIndicatorPageChangeListener) {
        this.onIndicatorPageChangeListener = onIndicatorPageChangeListener;
        return this;
    }

    public TabSwitchCreator setArgs(Bundle... args) {
        this.mArags = args;
        return this;

    }

    public TabSwitchCreator setResIdForTab(int resIdForTab) {
        mResIdForTab = resIdForTab;
        return this;
    }

    public Fragment getFragment(int currentItem) {
        return mHashMapFragments.get(currentItem);
    }

    private int getViewIdForTab() {
        return mResIdForTab;
    }

    private class MyAdapter extends IndicatorAndViewPager.IndicatorFragmentPagerAdapter {
        private LayoutInflater inflater;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(AbCustomBusApplication.getInstance());
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if(convertView==null){
                // A given convertView is reused. The layout must contain a TextView with id
                // textView.
                convertView = inflater.inflate(getViewIdForTab(), container,false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(mTabNames[position]);
            if (mTabIcons != null && position < mTabIcons.length) {
                // The icon goes in the top slot, above the tab text.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, mTabIcons[position], 0, 0);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle args = null;
            // A null array, or a position past its end, gives the fragment null arguments.
            if (mArags != null && position < mArags.length) {
                args = mArags[position];
            }
            // Each call creates a new instance from the class name with the application context.
            // Fragment.instantiate needs each tab class to have a public no-argument constructor.
            Fragment f = Fragment.instantiate(AbCustomBusApplication.getInstance(), mTabs[position].getName(), args);
            mHashMapFragments.put(position, f);
            return f;
        }
    }
}
