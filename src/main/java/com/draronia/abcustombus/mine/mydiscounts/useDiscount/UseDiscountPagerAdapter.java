/*
 * Gives a two-page pager the fragments for usable and unusable discounts.
 */
package com.draronia.abcustombus.mine.mydiscounts.useDiscount;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two fixed pages in the order of DiscountListToUseActivity's tabs: 0 可用, 1 不可用.
 */
public class UseDiscountPagerAdapter extends FragmentPagerAdapter {

    public UseDiscountPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 yields DisableDiscountFragment, and getCount makes 1 the
        // only other position the pager requests.
        if (position == 0) {
            return EnableDiscountFragment.newInstance();
        }
        return DisableDiscountFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
