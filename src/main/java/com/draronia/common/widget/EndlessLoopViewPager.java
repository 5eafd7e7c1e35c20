/*
 * ViewPager that starts far from page 0 so it can be swiped in both directions, and that can be
 * locked against scrolling. Positions are shifted by an offset taken from an
 * EndlessLoopViewPagerAdapter's real count, and setAdapter() jumps to that offset at once.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 该类可以实现循环查看View
 * 
 * 
 */
public class EndlessLoopViewPager extends ViewPager {
	private boolean mScrollble = true;

	public EndlessLoopViewPager(Context context) {
		super(context);
	}

	public EndlessLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 这个方法要设置一下，因为初始位置是center位置而不是0
	 */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		setCurrentItem(0);
	}

	/**
	 * 为了不影响其他代码 这个用来设置无限循环的adapter
	 * 
	 * @param adapter
	 */
	public void setInfinateAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
	}

	/**
	 * 设置当前页
	 */
	@Override
	public void setCurrentItem(int item) {
		if (getAdapter().getCount() <= 0) {
			Log.e("EndlessLoop", "页面个数为0还进行翻页设置");
		} else {
			// Modulo runs before the addition: with a real count of 3 the offset is 3000, so item
			// 0 lands on page 3000.
			super.setCurrentItem(getOffsetAmount() + item
					% getAdapter().getCount());
		}
	}

	private int getOffsetAmount() {
		if (getAdapter() instanceof EndlessLoopViewPagerAdapter) {
			EndlessLoopViewPagerAdapter endlessLoopViewPagerAdapter = (EndlessLoopViewPagerAdapter) getAdapter();
			return endlessLoopViewPagerAdapter.getRealCount() * 1000;
		}
		return 0;
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		super.setOffscreenPageLimit(limit);
	}

	public boolean ismScrollble() {
		return mScrollble;
	}

	/**
	 * 设置页面是否允许滑动
	 * 
	 * @param mScrollble
	 */
	public void setScrollble(boolean mScrollble) {
		this.mScrollble = mScrollble;
	}

	@Override
	public void scrollTo(int x, int y) {
		// When locked, every scrollTo call is dropped, whether it comes from a drag or from code,
		// so the content stays where it is.
		if (ismScrollble()) {
			super.scrollTo(x, y);
		}
	}

}
