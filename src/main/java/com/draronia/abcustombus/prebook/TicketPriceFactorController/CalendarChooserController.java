/*
 * Lets a logged-in user pick travel dates for the line: a click on the calendar panel opens the
 * ticket calendar screen, or falls back to the base class login flow when the user is not logged
 * in. The calendar screen is started for a result with the bus line and the current calendar
 * cells. An OK result from it carries the chosen cells and a computed ticket price. The cells are
 * stored in the activity's factor container, and the price is then passed to a normal-kind price
 * processor.
 */
package com.draronia.abcustombus.prebook.TicketPriceFactorController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.prebook.calendar.TicketCalendarActivity;
import com.draronia.abcustombus.prebook.prieceResultProcessor.PriceResultProcessor;
import com.draronia.abcustombus.prebook.prieceResultProcessor.PriceResultProcessorFactory;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketPrice;

import java.util.ArrayList;

/**
 * 
 * 选票类：选择要定的票的日历时间Activity
 * 
 */
public class CalendarChooserController extends LoginControllerBase {

	private final View mRootView;

	public CalendarChooserController(TicketPreBookActivity activity, View calendarRootView) {
		super(activity);
		mRootView = calendarRootView;
		initView();
	}

	private void initView() {
		mRootView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onGetNewTicketOrder(requestCode, resultCode, data);
	}

	private void onGetNewTicketOrder(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == TicketPreBookActivity.GET_TICKETS_DATE) {
			// The cells are saved before the price result is processed, so the container already
			// holds the new dates when the processor runs.
			saveCalendarData(data);
			dealPriceResult(data);
		}
	}

	private void dealPriceResult(Intent data) {
		// The calendar screen returns the price already computed, under this key.
		TicketPrice ticketPrice = data.getParcelableExtra("TICKET_PREICE");
		PriceResultProcessor processor = PriceResultProcessorFactory.create(PriceResultProcessorFactory.Kind.NORMAL,
				mActivity);
		processor.onComputeTicketFinish(ticketPrice);
	}

	private void saveCalendarData(Intent data) {
		ArrayList<TicketCalendarCellData> ticketCalendarCellData = data
				.getParcelableArrayListExtra("EXTRA_CALENDAR");
		mActivity.getTicketFactorContainer().saveCalendarData(ticketCalendarCellData);
	}

	@Override
	public void onClick(View v) {
		if (SettingsManager.getInstance().isLogin()) {
			gotoCalendarActivity();
		} else {
			super.onClick(v);
		}
	}

	private void gotoCalendarActivity() {
		Intent getTicketsDate = new Intent(mActivity, TicketCalendarActivity.class);
		getTicketsDate.putExtra("EXTRA_BUS_LINE", mActivity.getBusLine());
		getTicketsDate.putParcelableArrayListExtra("EXTRA_CALENDAR", mActivity.getCalendarData());
		mActivity.startActivityForResult(getTicketsDate, TicketPreBookActivity.GET_TICKETS_DATE);
	}

}
