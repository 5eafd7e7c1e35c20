/*
 * Updates the sale-card row of the pre-booking screen from a MyCountCardPriceFactorContainer.
 * refresh runs four steps in turn: row visibility, the selection tag, the available-card count and
 * the chosen-card text. Together they read the container's count, chosen count and isSelected
 * flag, plus the activity's bus line and the login state from SettingsManager.
 */
package com.draronia.abcustombus.prebook;

import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.prebook.TicketFactorContainer.MyCountCardPriceFactorContainer;

public class MySaleCardRender implements TicketFactorRender {

    private View mMyCountCardRootView;
    private final MyCountCardPriceFactorContainer myCountCardPriceFactorContainer;
    private final TicketPreBookActivity mActivity;

    public MySaleCardRender(View myCountCardRootView, MyCountCardPriceFactorContainer myCountCardPriceFactorContainer ,TicketPreBookActivity activity) {
        mMyCountCardRootView = myCountCardRootView;
        this.myCountCardPriceFactorContainer  = myCountCardPriceFactorContainer;
        mActivity = activity;
    }

    @Override
    public void refresh() {
        setCountCardRootViewVisibility(myCountCardPriceFactorContainer);
        setTagViewSelected(myCountCardPriceFactorContainer);
        setCountView(myCountCardPriceFactorContainer);
        setChooseCountText(myCountCardPriceFactorContainer);
    }

    private void setCountCardRootViewVisibility(MyCountCardPriceFactorContainer myCountCardContainer) {
        boolean isLineHasCountCard  = mActivity.getBusLine().mIsHasCard;
        // The row is hidden only when the line has no card and the user's count is 0 or less; a
        // line without cards but a count of 2 still shows it.
        if(!isLineHasCountCard && myCountCardContainer.mCountOfSaleCard <= 0){
            mMyCountCardRootView.setVisibility(View.GONE);
        }else{
            mMyCountCardRootView.setVisibility(View.VISIBLE);
        }
    }

    private void setTagViewSelected(MyCountCardPriceFactorContainer myCountCardContainer) {
        TextView chooseView = (TextView) mMyCountCardRootView.findViewById(R.id.select);
        chooseView.setSelected(myCountCardContainer.isSelected);
    }

    private void setCountView(MyCountCardPriceFactorContainer myCountCardContainer) {
        TextView countOfCountCardView = (TextView) mMyCountCardRootView.findViewById(R.id.count);
        setContViewVisibility(countOfCountCardView);
        countOfCountCardView.setText(getDescOfCountCard(myCountCardContainer));
    }

    private String getDescOfCountCard(MyCountCardPriceFactorContainer myCountCardContainer) {
        // A count of 3 gives 3 followed by 张; a count of zero or below gives 无可用.
        return myCountCardContainer.mCountOfSaleCard > 0 ?myCountCardContainer.mCountOfSaleCard +"张":"无可用";
    }

    private void setContViewVisibility(TextView countOfCountCardView) {
        // Set to INVISIBLE rather than GONE when logged out, so the text disappears but keeps its
        // space in the layout.
        if (SettingsManager.getInstance().isLogin()) {
            countOfCountCardView.setVisibility(View.VISIBLE);
        }else{
            countOfCountCardView.setVisibility(View.INVISIBLE);
        }
    }
    
    private void setChooseCountText(MyCountCardPriceFactorContainer myCountCardContainer) {
        TextView countOfChoosedCardView = (TextView) mMyCountCardRootView.findViewById(R.id.choose_count);
        setChooseCountTextVisibility(countOfChoosedCardView);
        countOfChoosedCardView.setText(getDescOfChoosedCard(myCountCardContainer));
    }
    
    private void setChooseCountTextVisibility(TextView countOfChoosedCardView) {
        // Same login rule as the available-count view.
        if (SettingsManager.getInstance().isLogin()) {
            countOfChoosedCardView.setVisibility(View.VISIBLE);
        }else{
            countOfChoosedCardView.setVisibility(View.INVISIBLE);
        }
    }

    private String getDescOfChoosedCard(MyCountCardPriceFactorContainer myCountCardPriceFactorContainer) {
        // Three outcomes: selected with a chosen count of 2 gives 已选择2张, selected with 0 chosen
        // gives 使用次卡, and not selected gives 不使用次卡 whatever the count.
        return myCountCardPriceFactorContainer.isSelected ?(myCountCardPriceFactorContainer.mCountOfChoosedCount >0 ? ("已选择"+myCountCardPriceFactorContainer.mCountOfChoosedCount+"张"):"使用次卡"):"不使用次卡";
    }

}
