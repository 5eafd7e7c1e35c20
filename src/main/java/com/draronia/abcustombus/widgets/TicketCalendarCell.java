/*
 * One day cell of a ticket calendar, with a centered date label and two badges, '已买' and '满', both
 * at the bottom right. setState stores the cell data and its bit-flag state, then calls refresh.
 * refresh recomputes the text colors, background, badge visibility and enabled state from those
 * flags. The cell is measured square by using the width spec for both dimensions.
 */
package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;

public class TicketCalendarCell extends FrameLayout {

	private TextView mDateView;
	private TextView mNotEnoughView;
	private TextView mBuiedView;
	private TicketCalendarCellDataShow mCellData;
	/**
	 * Bit set of CellState flags that each refresh step tests with a mask. It starts at 0, so
	 * before setState every flag reads as unset.
	 */
	private int mState;
	private int mDateTextColorGray = getResources().getColor(R.color.grey1);
	private int mDateTextColorWhite = getResources().getColor(R.color.white);
	private int mDateTextColorBlack = getResources().getColor(R.color.black);

	public TicketCalendarCell(Context context) {
		super(context);
		init();
	}

	public TicketCalendarCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public static class RegulationOfCell {

	}

	public void setState(TicketCalendarCellDataShow calendarCell) {
		mCellData = calendarCell;
		mState = calendarCell.getCellState();
		refresh();
	}

	private void init() {
		addDateView();
		addBuiedView();
		addNoTicketView();
		// With every flag 0, this first refresh hides both badges, disables the cell and paints it
		// white. The date stays at its placeholder because mCellData is still null.
		refresh();
	}

	private void addNoTicketView() {
		mNotEnoughView = new TextView(getContext());
		mNotEnoughView.setText("满");
		mNotEnoughView.setTextColor(getResources().getColor(R.color.white));
		mNotEnoughView.setBackgroundColor(getResources()
				.getColor(R.color.grey2));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		// Shares the corner with the bought badge; refreshSellOut shows this one only when that
		// one is hidden, so at most one of the two is visible.
		addView(mNotEnoughView, lp);
	}

	private void addBuiedView() {
		mBuiedView = new TextView(getContext());
		mBuiedView.setText("已买");
		mBuiedView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addView(mBuiedView, lp);
	}

	private void addDateView() {
		mDateView = new TextView(getContext());
		mDateView.setText("5");
		mDateView.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addView(mDateView, lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Passes the width spec as the height as well, so the cell is as tall as it is wide.
		setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
	}

	public void refresh() {

		refreshDateText();
		refreshCellBg();
		refreshBuiedExisit();
		refreshBuiedColor();
		refreshSellOut();
		refreshClickable();
	}

	private void refreshDateText() {
		if (mCellData != null) {
			boolean isChoosed = (mState & TicketCalendarCellDataShow.CellState.CELL_CHOOSED) != 0;
			boolean isEnoughTieket = (mState & TicketCalendarCellDataShow.CellState.TICKET_ENOUGH) != 0;
			// The date is gray whenever tickets are not enough, regardless of choice. Otherwise it
			// is white on the red chosen background and black on white.
			if (isEnoughTieket) {
				if (isChoosed) {
					mDateView.setTextColor(getResources().getColor(
							R.color.white));
				} else {
					mDateView.setTextColor(getResources().getColor(
							R.color.black));
				}
			} else {
				mDateView.setTextColor(getResources().getColor(R.color.grey1));
			}

			mDateView.setText(getDateDesc(mCellData.getMonth(),
					mCellData.getDay()));

		}

	}

	/**
	 * Shows the month on the first of the month and the day number otherwise: month "3" with day
	 * "1" gives "3月", and day "15" gives "15". The test is a string compare, so "01" is not
	 * treated as the first.
	 */
	private String getDateDesc(String month, String day) {
		if ("1".equals(day)) {
			return month + "月";
		} else {
			return day;
		}
	}

	private void refreshBuiedExisit() {
		boolean hasBuied = (mState & TicketCalendarCellDataShow.CellState.USER_BUIED) != 0;
		if (hasBuied) {
			mBuiedView.setVisibility(View.VISIBLE);
		} else {
			mBuiedView.setVisibility(View.GONE);
		}

	}

	private void refreshBuiedColor() {
		boolean isChoosed = (mState & TicketCalendarCellDataShow.CellState.CELL_CHOOSED) != 0;
		if (isChoosed) {
			mBuiedView.setTextColor(getColor(R.color.white));
		} else {
			mBuiedView.setTextColor(getColor(R.color.blue));
		}
	}

	private void refreshSellOut() {
		boolean isSellout = (mState & TicketCalendarCellDataShow.CellState.TICKET_SELL_OUT) != 0;
		boolean hasBuied = (mState & TicketCalendarCellDataShow.CellState.USER_BUIED) != 0;
		// The full badge stays hidden on days the user bought, which keeps it from overlapping the
		// bought badge.
		if (isSellout && !hasBuied) {
			mNotEnoughView.setVisibility(View.VISIBLE);
		} else {
			mNotEnoughView.setVisibility(View.GONE);
		}

	}

	private void refreshClickable() {
		boolean isEnoughTieket = (mState & TicketCalendarCellDataShow.CellState.TICKET_ENOUGH) != 0;
		// Enabled state follows TICKET_ENOUGH alone; the sold-out bit does not affect it.
		if (isEnoughTieket) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}

	}

	private void refreshCellBg() {
		boolean isChoosed = (mState & TicketCalendarCellDataShow.CellState.CELL_CHOOSED) != 0;
		// Red marks the chosen cell, and the date and bought-badge refreshes switch their text to
		// white to stay readable on it.
		if (isChoosed) {
			setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	private int getColor(int color) {
		return getResources().getColor(color);
	}

}
