/*
 * Drives the calendar header: a select-all checkbox and a selected-day count label, refreshed from
 * two observed modules. Notifications from SelectedDateModule set the checkbox state and the count
 * text. Calendar loads from TicketsCalendarDataModule enable the checkbox only when some date is
 * selectable. The user's checkbox listener is held so it can be detached and restored around
 * programmatic check changes.
 */
package com.draronia.abcustombus.prebook.calendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.TicketCalendar;

import java.util.Observable;
import java.util.Observer;

/**
 * 日历控件顶部模块
 * 
 */
public class CalendarTopView implements Observer {
    final private View mRootView;
    private CheckBox mChooseAllBtn;
    private final TextView mSelectedCountView;
    /**
     * Kept so setSelectedAllState can reattach the same listener after a programmatic check.
     */
    private CompoundButton.OnCheckedChangeListener mOnChooseAllCLickListener;

    public CalendarTopView(View rootView) {
        super();
        mRootView = rootView;
        mChooseAllBtn = (CheckBox) mRootView.findViewById(R.id.choose_all);
        mSelectedCountView = (TextView) mRootView.findViewById(R.id.choose_count);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnChooseAllCLickListener = listener;
        mChooseAllBtn.setOnCheckedChangeListener(listener);
    }

    // Detach the listener while syncing the check state so it is not fired by this update
    private void setSelectedAllState(boolean isSelectedAll) {
        mChooseAllBtn.setOnCheckedChangeListener(null);
        mChooseAllBtn.setChecked(isSelectedAll);
        mChooseAllBtn.setOnCheckedChangeListener(mOnChooseAllCLickListener);
    }

    private void setSelected(int dayCount) {
        // Shows the count followed by the day unit, e.g. 3 selected gives "3天".
        mSelectedCountView.setText(dayCount + "天");
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SelectedDateModule) {
            SelectedDateModule selectedDateModule = (SelectedDateModule) observable;
            setSelectedAllState(selectedDateModule.isSelectedAll());
            setSelected(selectedDateModule.getSelectCount());
        }
        if (observable instanceof TicketsCalendarDataModule) {
            // The data module passes its TicketCalendar as the notification argument.
            TicketCalendar ticketCalendar=(TicketCalendar)data;
            mChooseAllBtn.setEnabled(ticketCalendar.getSelecteableDateCount() > 0);
        }
    }

}
