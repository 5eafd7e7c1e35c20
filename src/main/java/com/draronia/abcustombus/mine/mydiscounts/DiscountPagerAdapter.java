/*
 * Supplies the three discount pages to a ViewPager, creating a new fragment for a position each
 * time getItem is asked.
 */
package com.draronia.abcustombus.mine.mydiscounts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draronia.abcustombus.mine.mydiscounts.fragment.PassedDiscountFragment;
import com.draronia.abcustombus.mine.mydiscounts.fragment.UnUseDiscountFragment;
import com.draronia.abcustombus.mine.mydiscounts.fragment.UsedDiscountFragment;

/**
 * Three fixed pages in the order of DiscountListDefaultActivity's tabs: 0 未使用, 1 已使用, 2 已过期.
 */
public class DiscountPagerAdapter extends FragmentPagerAdapter {

	public DiscountPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
		// that position yet. Any position outside 0 to 2 returns null, and getCount keeps the
		// pager inside that range.
		Fragment f = null;
		switch (position) {
		case 0:
			f = UnUseDiscountFragment.newInstance();
			break;
		case 1:
			f = UsedDiscountFragment.newInstance();
			break;
		case 2:
			f = PassedDiscountFragment.newInstance();
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
