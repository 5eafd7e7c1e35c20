/*
 * Holds the loaded ticket calendar and changes its cells' chosen state, broadcasting the whole
 * calendar to observers after every change. Observers receive the TicketCalendar as the
 * notification argument.
 */
package com.draronia.abcustombus.prebook.calendar;

import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;

import java.util.Observable;

/**
 * 用于保存可用日期信息
 * 
 */
public class TicketsCalendarDataModule extends Observable {

    private TicketCalendar mTicketCalendar;

    public void addDatas(TicketCalendar ticketCalendar) {
        // A null or empty calendar is ignored, keeping the previous one and sending no
        // notification.
        if (ticketCalendar != null && ticketCalendar.mDataList.size() > 0) {
            mTicketCalendar = ticketCalendar;
            notifySetDataChanged();
        }
    }

    private void notifySetDataChanged() {
        setChanged();
        notifyObservers(mTicketCalendar);
    }

    public void markAllSelectableDate() {
        if (mTicketCalendar != null) {
            for (TicketCalendarCellDataShow showData : mTicketCalendar.mDataList) {
                if (showData.canPreBook()) {
                    showData.setCellChoosed();
                }
            }
            notifySetDataChanged();
        }
    }

    public void clearAllSelectableDate() {
        if (mTicketCalendar != null) {
            for (TicketCalendarCellDataShow showData : mTicketCalendar.mDataList) {
                // Unlike marking, this unchooses every cell regardless of whether it can be
                // pre-booked.
                showData.setCellUnChoosed();
            }
            notifySetDataChanged();
        }
    }

    public TicketCalendarCellDataShow changeCellChooseState(int pos) {
        // pos indexes mDataList directly and requires a calendar to have been loaded.
        TicketCalendarCellDataShow showDate = mTicketCalendar.mDataList.get(pos);
        showDate.changeClickState();
        notifySetDataChanged();
        return showDate;
    }

}
