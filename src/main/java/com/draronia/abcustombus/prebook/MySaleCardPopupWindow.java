/*
 * Shows a dialog with a use and an un-use choice for the sale card. popUp builds and shows the
 * dialog, then marks the choice matching the isSelected flag of the activity's
 * MyCountCardPriceFactorContainer. Both choices share one listener that writes the choice to the
 * activity's TicketFactorContainer and may trigger a price recomputation.
 */
package com.draronia.abcustombus.prebook;

import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.prebook.TicketFactorContainer.MyCountCardPriceFactorContainer;
import com.draronia.common.widget.CustomDialog;

public class MySaleCardPopupWindow {

    private CustomDialog mCustomDialog;
    private final TicketPreBookActivity mActivity;
    private final View mCountCardPanel;
    /**
     * Shared by both choices: the use view enables the sale card and any other view disables it.
     * The price is recomputed only when the calendar data holds at least one entry.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
            mActivity.getTicketFactorContainer().setSaleCardEnable(v.getId() == R.id.use);
            int size = mActivity.getTicketFactorContainer().getCalendarData().size();
            if(size > 0)
                mActivity.reComputePrice();
        }
    };

    public MySaleCardPopupWindow(TicketPreBookActivity activity, View countCardRootPanel) {
        mActivity = activity;
        mCountCardPanel = countCardRootPanel;
    }

    /**
     * Each call builds a new dialog and replaces mCustomDialog, so the listener dismisses the most
     * recently shown one.
     */
    public void popUp() {
        mCustomDialog = new CustomDialog(mActivity, R.style.MyDialog, R.layout.dialog_salecard_panel);
        mCustomDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        mCustomDialog.show();
        initView(mCustomDialog.getContentView());
    }

    private void initView(View contentView) {
        refreshView(contentView);
        contentView.findViewById(R.id.use).setOnClickListener(mItemClickListener);
        contentView.findViewById(R.id.un_use).setOnClickListener(mItemClickListener);
    }

    private void refreshView(View contentView) {
        setUsedView(contentView);
        setUnUseView(contentView);
    }

    /**
     * The use icon is selected when isSelected is true and setUnUseView selects the other icon
     * when it is false, so exactly one icon appears selected.
     */
    private void setUsedView(View contentView) {
        TextView iconView = (TextView) contentView.findViewById(R.id.use)
                .findViewById(R.id.icon);
        MyCountCardPriceFactorContainer container  = mActivity.getTicketFactorContainer().getMyCountCardContainer();
        iconView.setSelected(container.isSelected);
    }

    private void setUnUseView(View contentView) {
        TextView iconView = (TextView) contentView.findViewById(R.id.un_use).findViewById(
                R.id.icon);
        MyCountCardPriceFactorContainer container  = mActivity.getTicketFactorContainer().getMyCountCardContainer();
        iconView.setSelected(!container.isSelected);
    }

}
