/*
 * Seven-column ticket calendar with a row of weekday headers from Sunday to Saturday above a grid
 * whose cells come from an adapter. The grid has no background of its own, so the gray frame color
 * shows through the 1dp grid spacing and the left and bottom padding as lines. setAdapter must run
 * before updateData, because the adapter field stays null until then; updateData hands the new
 * list to that adapter and asks it to refresh.
 */
package com.draronia.abcustombus.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.adapter.TicketCalendarAdapter;

import java.util.List;

public class TicketCalendarView extends LinearLayout {
	private String[] mDays = { "日", "一", "二", "三", "四", "五", "六" };
	private MyGridView mCalendarView;
	private Context mContext;
	private TicketCalendarAdapter mTicketCalendarAdapter;

	public TicketCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void updateData(List<TicketCalendarCellDataShow> list) {
		mTicketCalendarAdapter.setList(list);
		mTicketCalendarAdapter.notifyDataSetChanged();
	}

	private void init() {
		mContext = getContext();
		setOrientation(VERTICAL);
		setFrame();
		addWeekPanel();
		addCalendarView();
	}

	private void setFrame() {
		setBackgroundColor(getResources().getColor(R.color.grey1));
		int paddinLeft = UIUtils.dpi2px(mContext, 1);
		int paddinUp = 0;
		int paddinRight = UIUtils.dpi2px(mContext, 0);
		int paddinBottom = UIUtils.dpi2px(mContext, 1);
		setPadding(paddinLeft, paddinUp, paddinRight, paddinBottom);

	}

	private void addWeekPanel() {
		LinearLayout weekPanle = new LinearLayout(getContext());
		weekPanle.setBackgroundColor(getResources().getColor(R.color.grey1));
		addView(weekPanle);
		// Zero width with weight 1 splits the header row into seven equal parts, one per grid
		// column.
		for (int i = 0; i < 7; i++) {
			TextView dayView = new TextView(getContext());
			dayView.setText(mDays[i]);
			dayView.setGravity(Gravity.CENTER);
			// getDimension returns pixels, so the size is passed in px units so that it is not
			// scaled a second time.
			dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.text_size_18d));
			LinearLayout.LayoutParams dayLp = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1.0f);
			// The 6dp margins above and below each label set the height of the header row.
			dayLp.setMargins(0,UIUtils.dpi2px(mContext, 6),0,UIUtils.dpi2px(mContext, 6));
			weekPanle.addView(dayView, dayLp);
		}

	}

	private void addCalendarView() {
		mCalendarView = new MyGridView(mContext);
		mCalendarView.setNumColumns(7);
		// The columns stretch to share whatever width is left after the 1dp gaps between them.
		mCalendarView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mCalendarView.setHorizontalSpacing(UIUtils.dpi2px(mContext, 1));
		mCalendarView.setVerticalSpacing(UIUtils.dpi2px(mContext, 1));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mCalendarView, lp);
	}

	/**
	 * Keeps the adapter for later updateData calls and installs it on the grid.
	 */
	public void setAdapter(TicketCalendarAdapter ticketCalendarAdapter) {
		mTicketCalendarAdapter = ticketCalendarAdapter;
		mCalendarView.setAdapter(ticketCalendarAdapter);

	}
}
