/*
 * Feeds calendar day cells to an adapter view, acting as an Observer of calendar data: each update
 * replaces the list with the TicketCalendar's data list and refreshes. getView builds a fresh
 * TicketCalendarCell on every call without reusing convertView. It tags each cell with its
 * position and attaches the shared click listener, so the listener finds the clicked day by
 * reading that tag.
 */
package com.draronia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.abcustombus.widgets.TicketCalendarCell;
import com.draronia.ablib.adapter.BaseListAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import junit.framework.Assert;

public class TicketCalendarAdapter extends BaseListAdapter<TicketCalendarCellDataShow> implements Observer {

    private final View.OnClickListener mCellClickListener;

    public TicketCalendarAdapter(Activity activity, List<TicketCalendarCellDataShow> list,
            View.OnClickListener regOnItemClickListener) {
        super(activity, list);
        mCellClickListener = regOnItemClickListener;
    }

    /**
     * 为每个cell设置Tag ,Tag is "int position"
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketCalendarCell cellView = new TicketCalendarCell(parent.getContext());
        TicketCalendarCellDataShow data = (TicketCalendarCellDataShow) getItem(position);
        cellView.setTag(position);// 设置为日期在calendar ArrayList 里面的数字
        cellView.setOnClickListener(mCellClickListener);
        cellView.setState(data);
        return cellView;
    }

    // ---impl Observer --------------------------

    @Override
    public void update(Observable observable, Object data) {
        // Throws an AssertionFailedError if the notification data is anything but a
        // TicketCalendar, including null.
        Assert.assertTrue("渲染日历要用TicketCalendar", data instanceof TicketCalendar);

        TicketCalendar calendarData = (TicketCalendar) data;

        setList(calendarData.mDataList);

        // 刷新 View
        notifyDataSetChanged();
    }

}
