/*
 * Tracks which calendar cells are selected. It rebuilds a list from the full calendar each time
 * the observed data module notifies, then re-notifies its own observers. The selectable count is
 * set separately so that isSelectedAll has something to compare against.
 */
package com.draronia.abcustombus.prebook.calendar;

import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 数据模块，保存选择日期
 * 
 */
public class SelectedDateModule extends Observable implements Observer {
    private int mSelecteableDateCount;
    private List<TicketCalendarCellDataShow> mSelectedDays = new ArrayList<TicketCalendarCellDataShow>();

    private void filterSelectedDate(List<TicketCalendarCellDataShow> dataList) {
        // Cleared first so each notification yields an exact snapshot rather than an accumulation.
        mSelectedDays.clear();
        for (TicketCalendarCellDataShow showDate : dataList) {
            if (showDate.isSelected()) {
                mSelectedDays.add(showDate);
            }
        }
        notifySetDataChanged();
    }

    public int getSelectCount() {
        return mSelectedDays.size();
    }

    public List<TicketCalendarCellDataShow> getSelectedDates() {
        return mSelectedDays;
    }

    public void setSelectableDateCount(int selecteableDateCount) {
        this.mSelecteableDateCount = selecteableDateCount;
    }

    private void notifySetDataChanged() {
        setChanged();
        notifyObservers();
    }

    public boolean isSelectedAll() {
        // E.g. 5 selectable and 5 selected gives true; with 0 selectable and none selected it is
        // also true.
        return mSelecteableDateCount == mSelectedDays.size();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TicketCalendar) {
            TicketCalendar ticketCalendar = (TicketCalendar) data;
            filterSelectedDate(ticketCalendar.mDataList);
        } else {
            // Any notification without a TicketCalendar payload is rejected.
            throw new RuntimeException("未知的数据类型");
        }
    }

}
