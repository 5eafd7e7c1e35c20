package com.draronia.abcustombus.card.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.draronia.abcustombus.card.fragment.PassCardFragment;
import com.draronia.abcustombus.card.fragment.UnUsedCardFragment;
import com.draronia.abcustombus.card.fragment.UsedCardFragment;

/**
 * Three fixed pages in the order of CardActivity's tabs: 0 未使用, 1 已使用, 2 已过期.
 */
public class CardPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The fragment now shown at each position, also one the FragmentManager restored, so
	 * getFragmentAt returns null until that page has been instantiated.
	 */
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public CardPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = UnUsedCardFragment.newInstance();
			break;
		case 1:
			f = UsedCardFragment.newInstance();
			break;
		case 2:
			f = PassCardFragment.newInstance();
			break;

		default:
			break;
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, f);
		return f;
	}

	public Fragment getFragmentAt(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return 3;
	}

}
