/*
 * Wraps a PagerAdapter and reports a huge page count, mapping each position back to a real page by
 * modulo. View matching and item position come straight from the wrapped adapter.
 */
package com.draronia.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装一个普通的PagerAdapter，使EndlessLoopViewPager可以无限循环翻页。
 * 位置对真实页数取模后交给内部adapter，例如3页时位置7对应第1页。
 */
public class EndlessLoopViewPagerAdapter extends PagerAdapter {
	private final PagerAdapter mAdapter;

	public EndlessLoopViewPagerAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
	}

	/**
	 * 没有真实页面时为0，否则足够大，供EndlessLoopViewPager从中间位置开始
	 */
	@Override
	public int getCount() {
		return getRealCount() <= 0 ? 0 : Integer.MAX_VALUE;
	}

	public int getRealCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 real pages, position 5 becomes page 2. No page is requested when the real count
		// is 0, because getCount is then 0.
		return mAdapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 内部数据可能已被清空，此时只移除页面
		int realCount = getRealCount();
		mAdapter.destroyItem(container, realCount <= 0 ? 0 : position % realCount, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	@Override
	public int getItemPosition(Object object) {
		return mAdapter.getItemPosition(object);
	}
}
