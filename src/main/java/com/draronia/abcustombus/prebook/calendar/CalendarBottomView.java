/*
 * Keeps the OK button enabled only while the observed selected-date module holds at least one
 * chosen day.
 */
package com.draronia.abcustombus.prebook.calendar;

import android.widget.Button;

import java.util.Observable;
import java.util.Observer;

/**
 * 日历控件底部模块
 * 
 */
public class CalendarBottomView implements Observer {
    final private Button mOkBtn;

    public CalendarBottomView(Button mOkBtn) {
        super();
        this.mOkBtn = mOkBtn;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Casts unchecked, so register this observer only on a SelectedDateModule.
        SelectedDateModule selectedDateModule = (SelectedDateModule) observable;
        mOkBtn.setEnabled(selectedDateModule.getSelectCount() > 0);
    }

}
