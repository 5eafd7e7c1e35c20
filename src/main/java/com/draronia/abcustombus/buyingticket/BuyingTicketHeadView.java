/*
 * Wraps the header view of the buying-ticket list. It shows empty_view when the fragment reports
 * no bus lines, and shows recommend_panel only when getAllLinesCount is positive. Morning/evening
 * selection is handed to a MorningEveningPanel built on mornings_evenings_panel. The constructor
 * creates the panel before calling refresh, because refresh uses it; refresh must be called again
 * whenever the fragment's counts change.
 */
package com.draronia.abcustombus.buyingticket;

import android.view.View;

import com.draronia.abcustombus.R;

public class BuyingTicketHeadView {
    private SearchParamSaver mSearchParam;
    private final BuyingTicketHomeFragment mBuyingTicketHomeFragment;
    private MorningEveningPanel mMorningEveningPanel;
    private final View mRootHeadView;

    public BuyingTicketHeadView(BuyingTicketHomeFragment buyingTicketHomeFragment,View rootHeadView) {
        mBuyingTicketHomeFragment = buyingTicketHomeFragment;
        mRootHeadView = rootHeadView;
        initMorningEveningPanel();
        refresh();
    }

    private void initMorningEveningPanel() {
        mMorningEveningPanel = new MorningEveningPanel(mRootHeadView.findViewById(R.id.mornings_evenings_panel));
    }

    public View view() {
        return mRootHeadView ;
    }

    public void refresh() {
        refreshEmptyView();
        refreshRecommendLinesView();
    }

    private void refreshRecommendLinesView() {
        View recommendPanel = mRootHeadView.findViewById(R.id.recommend_panel);
        // Uses getAllLinesCount, a separate count from the getBusLineListCount that drives the
        // empty view, so the two panels can be visible at the same time.
        setVisibility(mBuyingTicketHomeFragment.getAllLinesCount() > 0,recommendPanel);
        mMorningEveningPanel.refresh();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden panel takes no space in the header.
     */
    private void setVisibility(boolean isShow, View view) {
        if(isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void refreshEmptyView() {
        int busLineCount = mBuyingTicketHomeFragment.getBusLineListCount();

        if (busLineCount > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private void hideEmptyView() {
        mRootHeadView.findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mRootHeadView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    /**
     * The selection state lives only in MorningEveningPanel; this method and the two below just
     * forward to it.
     */
    public void setSwitchListener(GroupClickListener switchListener) {
        mMorningEveningPanel.setSwitchListener(switchListener);
    }

    public int getSelectIndex() {
        return mMorningEveningPanel.getSelectIndex();
    }

    /**
     * Goes through checkNoListener rather than the path a user tap takes.
     */
    public void setSelectIndex(int index) {
        mMorningEveningPanel.checkNoListener(index);
    }
}
