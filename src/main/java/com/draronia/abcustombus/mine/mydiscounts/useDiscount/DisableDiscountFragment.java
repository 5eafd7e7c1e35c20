/*
 * Shows, as one page of the discount picker, the discounts that cannot be used for the current
 * order. Its inherited hooks build the loader parameters from the host activity's Intent data,
 * filter the loaded list down to unusable entries, and pick a read-only renderer. After each
 * refresh it reports the remaining row count to the host for its tab label. Several methods cast
 * getActivity() to DiscountListToUseActivity, so it must be hosted there.
 */
package com.draronia.abcustombus.mine.mydiscounts.useDiscount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.DiscountRenderFactory;
import com.draronia.abcustombus.mine.mydiscounts.fragment.DiscountFragment;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;
import com.draronia.abcustombus.types.Discount;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class DisableDiscountFragment extends DiscountFragment {

    public static Fragment newInstance() {
        DisableDiscountFragment f = new DisableDiscountFragment();
        return f;
    }

    public DisableDiscountFragment() {
        super();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected DiscountLoader.DiscountLoaderParams initDisountParam() {
        DiscountLoader.DiscountLoaderParams params = new DiscountLoader.DiscountLoaderParams();
        params.price = ((DiscountListToUseActivity)getActivity()).getPriceFromBeforePage();
        // These are the same price, choice flag and bus ids that the usable tab sends, so the two
        // pages differ only in their canUse filter.
        params.isUserChooseDiscount = true;
        params.mBusIds = ((DiscountListToUseActivity)getActivity()).getTicketBusIds();
        return params;
    }

    private void initView() {
        // Pull from start only, so the list can be pulled down to reload, with no pull-up at the
        // end.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void filterAndModifyDiscount(List<Discount> list) {
        keepDisableDiscountOnly(list);
    }

    @Override
    protected void refreshViewExceptListView() {
        super.refreshViewExceptListView();
        DiscountListToUseActivity parent = (DiscountListToUseActivity)getActivity();
        // getActivity() returns null once the fragment is detached, and the host may be finishing
        // when a load completes. In either case the label update is skipped.
        if(parent != null && !parent.isFinishing()){
            parent.refreshDisableDiscountLable(mDiscountListAdapter.getCount());
        }
    }

    @Override
    protected DiscountRender getViewRender() {
        return DiscountRenderFactory.createUnUseReadOnlyDiscountRender();
    }

    private void keepDisableDiscountOnly(List<Discount> list) {
        List<Discount> tmpDiscounts = new ArrayList<>();
        for(Discount discount : list){
            if(!discount.canUse){
                tmpDiscounts.add(discount);
            }
        }
        // The list is filtered in place through a copy, so the caller keeps the same list object
        // and nothing is removed during iteration. For example, canUse values [true, false, false]
        // leave the last two items.
        list.clear();
        list.addAll(tmpDiscounts);
    }
}
