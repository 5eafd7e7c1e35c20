/*
 * A horizontal row of tabs built from an IndicatorAdapter, with one child view per position. A tap
 * is turned into the child's index and checked with the optional pre-switch listener.
 * setCurrentItem then marks only that child selected and reports the new and previous index.
 */
package com.draronia.ablib.tabSwitchLib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 固定宽度均分的Tab指示器，被选中的tab处于selected状态。
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    /**
     * -1 means no tab is selected yet; it is also the preItem reported for the first selection.
     */
    private int mCurrentItem = -1;
    private OnItemSelectedListener mOnItemSelectedListener;
    private PreSwitchClickListener mPreSwitchClickListener;

    private OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Children are added in adapter order, so the child index is the tab position.
            int index = indexOfChild(v);
            // 切换前先询问，返回false则停留在当前tab
            if (mPreSwitchClickListener == null || mPreSwitchClickListener.canSwitch(index)) {
                setCurrentItem(index);
            }
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            tab.setOnClickListener(mTabClickListener);
            addView(tab, FixedViewLayoutParams.getChileLayoutParams(FixedViewLayoutParams.SPLITMETHOD_EQUALS));
        }
        // The reset keeps the following setCurrentItem(0) from being skipped as a repeat, so the
        // listener hears tab 0 with preItem -1. With an empty adapter no child exists and nothing
        // is selected.
        mCurrentItem = -1;
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        // Out-of-range and repeated selections return early; the repeat check is what stops
        // IndicatorAndViewPager's round trip from pager to tab to pager.
        if (item < 0 || item >= getChildCount() || item == mCurrentItem) {
            return;
        }
        int preItem = mCurrentItem;
        mCurrentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(item, preItem);
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setClickPreDealListener(PreSwitchClickListener listener) {
        mPreSwitchClickListener = listener;
    }

    /**
     * 点击tab切换前调用，返回false则不切换。
     */
    public interface PreSwitchClickListener {
        boolean canSwitch(int index);
    }
}
