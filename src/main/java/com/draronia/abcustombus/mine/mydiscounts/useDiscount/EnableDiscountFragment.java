/*
 * Shows the discounts that can be used for the current order and lets the user pick one and
 * confirm it. The loaded list is cut down to usable entries, the discount id passed to the host
 * activity is marked as chosen, and rows get a selectable use button. After each refresh the
 * usable count goes to the host's tab label, and the OK button is enabled only when there are
 * rows. Pressing OK records a statistics event, builds a result Intent and finishes the host with
 * RESULT_OK.
 */
package com.draronia.abcustombus.mine.mydiscounts.useDiscount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.DiscountRenderFactory;
import com.draronia.abcustombus.mine.mydiscounts.DiscountUtils;
import com.draronia.abcustombus.mine.mydiscounts.fragment.DiscountFragment;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;
import com.draronia.abcustombus.types.Discount;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class EnableDiscountFragment  extends DiscountFragment implements View.OnClickListener{

    public static Fragment newInstance() {
        EnableDiscountFragment f = new EnableDiscountFragment();
        return f;
    }

    public EnableDiscountFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Shows the OK panel on this page and sends its button's clicks to onClick below.
        mRootView.findViewById(R.id.ok_panel).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.ok).setOnClickListener(this);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected DiscountLoader.DiscountLoaderParams initDisountParam() {
        DiscountLoader.DiscountLoaderParams params = new DiscountLoader.DiscountLoaderParams();
        params.price = ((DiscountListToUseActivity)getActivity()).getPriceFromBeforePage();
        params.isUserChooseDiscount = true;
        params.mBusIds = ((DiscountListToUseActivity)getActivity()).getTicketBusIds();
        return params;
    }

    @Override
    protected void filterAndModifyDiscount(List<Discount> list) {
        keepEnableDiscountOnly(list);
        // Filtering runs first, so the preselected id is matched only among usable discounts. A
        // preselected discount that is unusable stays unmarked.
        markDiscountByBeforePage(list);
    }

    private void markDiscountByBeforePage(List<Discount> discountList) {
        // Only a DiscountListToUseActivity host supplies a preselected id. With any other host
        // every item is left unchosen.
        if(getActivity() instanceof DiscountListToUseActivity){
            DiscountListToUseActivity parent = (DiscountListToUseActivity)getActivity();
            Discount discount = DiscountUtils.findDiscountBy(discountList, parent.getDefaultChoosedDiscountId());
            if(discount != null){
                discount.isChoosed = true;
            }
        }
    }

    @Override
    protected DiscountRender getViewRender() {
        return DiscountRenderFactory.createUnUseChooseableDiscountRender();
    }

    @Override
    protected void refreshViewExceptListView() {
        super.refreshViewExceptListView();
        // This is the same guard as on the unusable page, because getActivity() is null after
        // detach.
        DiscountListToUseActivity parent = (DiscountListToUseActivity)getActivity();
        if(parent != null && !parent.isFinishing()){
            parent.refreshEnableDiscountLable(mDiscountListAdapter.getCount());
        }
        // This runs outside the guard, so the button follows the adapter count even while the host
        // is finishing.
        refreshOKButton();
    }

    private void refreshOKButton() {
        // With no usable rows the user cannot confirm. For example, a count of 0 disables OK and a
        // count of 2 enables it.
        mRootView.findViewById(R.id.ok).setEnabled(mDiscountListAdapter.getCount() > 0);

    }

    @Override
    public void onClick(View v) {
        UMengStatisticalUtil.onEvent("EVENT_ID_DISCOUNT_OK");
        // The result carries either the chosen discount or the cancel flag, never both.
        Intent data = setBackExtra();
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @NonNull
    private Intent setBackExtra() {
        Intent data = new Intent();
        Discount discount = mDiscountListAdapter.getChoosedDiscount();
        // Only a non-null check is made, so confirming the preselected discount again still
        // returns it as EXTRA_USER_DISCOUNT.
        if(isDifferentDiscountChoosed(discount)){
            data.putExtra("EXTRA_USER_DISCOUNT", discount);
        }else{
            // When nothing is chosen the flag is computed by isDefaultDiscountCanceled below.
            data.putExtra("EXTRA_IS_CANCEL_DISCOUNT", isDefaultDiscountCanceled());
        }
        return data;
    }

    private boolean isDifferentDiscountChoosed(Discount discount) {
        return discount !=null;
    }

    private boolean isDefaultDiscountCanceled() {
        DiscountListToUseActivity parent = (DiscountListToUseActivity)getActivity();
        String discountId = parent.getDefaultChoosedDiscountId();
        Discount discount = mDiscountListAdapter.findDiscountBy(discountId);
        // For example, if the preselected id is found with isChoosed false, the result is true. If
        // the id is not in the usable list, the result is false.
        return discount != null && !discount.isChoosed;
    }

    private void keepEnableDiscountOnly(List<Discount> list) {
        List<Discount> tmpDiscounts = new ArrayList<>();
        for(Discount discount : list){
            if(discount.canUse){
                tmpDiscounts.add(discount);
            }
        }
        // The list is filtered in place through a copy, so the caller's list object keeps its
        // identity. For example, canUse values [true, false, true] keep the first and third items.
        list.clear();
        list.addAll(tmpDiscounts);
    }
}
