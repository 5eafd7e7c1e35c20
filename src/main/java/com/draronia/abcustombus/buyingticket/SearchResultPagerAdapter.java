/*
 * Supplies the two result pages: position 0 is the morning SearchResultFragment and position 1 the
 * evening one, both for the same start and end POIs. getCount fixes the page count at 2, so the
 * pager never asks for the default branch, which returns null.
 */
package com.draronia.abcustombus.buyingticket;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {
	private final POI mStartPOI;
	private final POI mEndPOI;

	public SearchResultPagerAdapter(FragmentManager supportFragmentManager, POI startPoi,
			POI endPOI) {
		super(supportFragmentManager);
		this.mStartPOI = startPoi;
		this.mEndPOI = endPOI;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = SearchResultFragment.newInstance(true, mStartPOI, mEndPOI);
			break;
		case 1:
			f = SearchResultFragment.newInstance(false, mStartPOI, mEndPOI);
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return 2;
	}

}
