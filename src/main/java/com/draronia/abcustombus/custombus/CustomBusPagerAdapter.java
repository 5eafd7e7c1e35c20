/*
 * Supplies a two-page pager with a CustomBusChildFragment for each page.
 */
package com.draronia.abcustombus.custombus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 定制线路两页：0 早班，1 晚班。
 */
public class CustomBusPagerAdapter extends FragmentPagerAdapter {

	public CustomBusPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Only page 0 passes true; page 1 passes false, matching the 0 and 1 that
		// Utils.getSelectIndexByCurrentTime returns.
		return CustomBusChildFragment.newInstance(position == 0);
	}

	@Override
	public int getCount() {
		return 2;
	}

}
