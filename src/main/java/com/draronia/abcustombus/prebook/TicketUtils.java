/*
 * Checks whether any selected calendar day is today by comparing each one with the current date,
 * both formatted as yyyy-MM-dd strings; the two methods do the same thing for two cell types.
 */
package com.draronia.abcustombus.prebook;

import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.ablib.utils.DateUtil;

import java.util.List;

public class TicketUtils {

    /**
     * Returns at the first match, and returns false for an empty list.
     */
    public static boolean isContainsToday1( List<TicketCalendarCellDataShow> selectedDays) {
        String currentDay = DateUtil.getCurrentDay("yyyy-MM-dd");

        for (TicketCalendarCellDataShow showData : selectedDays) {
            String choosedDay = DateUtil.formatDate(showData.getDate(),"yyyy-MM-dd");
            if (currentDay.equals(choosedDay)) {
                return true;
            }
        }
        return false;
    }

    /**
     * TicketPriceFragment uses this to set the order's today flag.
     */
    public static boolean isContainsToday2( List<TicketCalendarCellData> selectedDays) {
        String currentDay = DateUtil.getCurrentDay("yyyy-MM-dd");

        for (TicketCalendarCellData showData : selectedDays) {
            String choosedDay = DateUtil.formatDate(showData.getDate(),"yyyy-MM-dd");
            if (currentDay.equals(choosedDay)) {
                return true;
            }
        }
        return false;
    }
}
