/*
 * Keeps three panels of the booking screen in step with the booking factors: a count of chosen
 * days in the calendar panel, the discount panel, and a list of sub-renders (here the sale-card
 * render). The constructor takes the root views, wires them up and draws each panel once. After
 * that, update() redraws all of them whenever the observed container notifies. All data is read
 * through the activity, so its TicketFactorContainer must already exist when this object is built.
 */
package com.draronia.abcustombus.prebook;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.prebook.TicketFactorContainer.MyCountCardPriceFactorContainer;
import com.draronia.abcustombus.prebook.TicketFactorContainer.TicketDiscountContainer;
import com.draronia.abcustombus.types.TicketCalendarCellData;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TicketFactorViewRender implements Observer {

    /**
     * Source of the calendar data, the factor container and string resources for every refresh.
     */
    private final TicketPreBookActivity mPreBookActivity;
    private View mDiscountRootPanel;
    /**
     * Renders that refresh together in refreshMyCountCardView; a new render only needs to be added
     * here to take part in every update.
     */
    private List<TicketFactorRender> mTicketFactorRenders = new ArrayList<TicketFactorRender>();
    private TextView mCalenarCountView;
    private View mCalendarRootView;
    private View mMyCountCardRootView;

    public TicketFactorViewRender(TicketPreBookActivity ticketPreBookActivity,
                                  View calendarRootView, View discountRootView, View myCountCardRootView) {
        mPreBookActivity = ticketPreBookActivity;
        // The calendar is drawn during construction, so getCalendarData on the activity must
        // already return a list at this point.
        initCalendarView(calendarRootView);
        initDiscountRootView(discountRootView);
        initMyCountCardRootView(myCountCardRootView);
    }

    private void initCalendarView(View calendarRootView) {
        mCalendarRootView = calendarRootView;
        mCalenarCountView = (TextView) mCalendarRootView
                .findViewById(R.id.days);
        refreshCalendarView();
    }

    private void initDiscountRootView(View discountRootView) {
        mDiscountRootPanel = discountRootView;
    }

    private void initMyCountCardRootView(View myCountCardRootView) {
        mMyCountCardRootView = myCountCardRootView;

        MyCountCardPriceFactorContainer myCountCardPriceFactorContainer = mPreBookActivity
                .getTicketFactorContainer().getMyCountCardContainer();
        // The sale-card render shares the same container object as the activity, so later changes
        // to it show up on the next refresh.
        MySaleCardRender mySaleCardRender = new MySaleCardRender(
                mMyCountCardRootView, myCountCardPriceFactorContainer, mPreBookActivity);
        // init各个子类的引用 并且增加到mTicketFactorRenders中
        mTicketFactorRenders.add(mySaleCardRender);

        refreshMyCountCardView();
    }

    /**
     * 只需要调用各个render的refresh方法进行刷新即可
     */
    private void refreshMyCountCardView() {
        for (TicketFactorRender ticketRender : mTicketFactorRenders) {
            ticketRender.refresh();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshCalendarView();
        refreshMyCountCardView();
        refreshDiscountPanel();
    }

    private void refreshCalendarView() {
        mCalenarCountView.setText(getCalendarDesc());
    }

    private String getCalendarDesc() {
        List<TicketCalendarCellData> mDates = mPreBookActivity.getCalendarData();
        // For example, 3 chosen dates give "已选择3天", while an empty list falls back to the prompt
        // string resource; the list itself must not be null.
        return mDates.size() > 0 ? "已选择" + mDates.size() + "天" : mPreBookActivity
                .getString(R.string.no_choose_date_prompt);
    }

    public void refreshDiscountPanel() {
        setDiscountRootVisibility();
        setDiscountPanelTag();
        setDiscountCountView();
        setDiscountNameView();
    }

    private void setDiscountRootVisibility() {
        TicketDiscountContainer ticketDiscountContainer = mPreBookActivity
                .getTicketFactorContainer().getTicketDiscountContainer();
        // A count of zero or below hides the whole discount panel, so a negative count is treated
        // like none.
        if (ticketDiscountContainer.mUnuseDiscountCount <= 0) {
            mDiscountRootPanel.setVisibility(View.GONE);
        } else {
            mDiscountRootPanel.setVisibility(View.VISIBLE);
        }

    }

    private void setDiscountPanelTag() {
        TicketDiscountContainer ticketDiscountContainer = mPreBookActivity.getTicketFactorContainer().getTicketDiscountContainer();
        TextView selectView = (TextView) mDiscountRootPanel
                .findViewById(R.id.select);
        // The view's selected state mirrors the container's isSelected flag.
        selectView.setSelected(ticketDiscountContainer.isSelected);
    }

    private void setDiscountCountView() {
        TicketDiscountContainer ticketDiscountContainer = mPreBookActivity.getTicketFactorContainer().getTicketDiscountContainer();
        TextView discountCountView = (TextView) mDiscountRootPanel
                .findViewById(R.id.discount_count);
        // The text comes from the usable count, not the unused count that controls visibility.
        discountCountView.setText(getCanUseDiscountDesc(ticketDiscountContainer.mCanUseDiscountCount));

    }

    private String getCanUseDiscountDesc(int canUsedCount) {
        // For example, 2 gives "2张", and 0 or a negative count gives "无可用".
        return canUsedCount > 0 ? canUsedCount + "张" : "无可用";
    }

    @NonNull
    private TicketDiscountContainer setDiscountNameView() {
        TicketDiscountContainer ticketDiscountContainer = mPreBookActivity.getTicketFactorContainer().getTicketDiscountContainer();
        TextView discountPriceView = (TextView) mDiscountRootPanel
                .findViewById(R.id.discount_price);
        discountPriceView.setText(getDiscounPricetDesc(
                ticketDiscountContainer.mDiscountNo, ticketDiscountContainer.mDiscountName));
        return ticketDiscountContainer;
    }

    private String getDiscounPricetDesc(String discountNo, String discountName) {
        // An empty or null discount number shows "未使用" whatever the name is; otherwise
        // String.valueOf turns a null name into the text "null".
        return TextUtils.isEmpty(discountNo) ? "未使用" : String.valueOf(discountName);
    }
}
