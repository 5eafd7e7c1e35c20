/*
 * Shows a bus line's ticket calendar, lets the user pick travel dates, and returns the priced
 * selection to the caller. onCreate reads the line and any earlier chosen dates from the intent,
 * wires the observer modules, then starts a background load. The loaded TicketCalendar enters
 * TicketsCalendarDataModule, which notifies SelectedDateModule, the header and the calendar
 * adapter. SelectedDateModule in turn refreshes the header and the OK button. Cell taps and the
 * select-all checkbox change the data module, so every view updates through the same notification
 * chain. Confirming computes the price and finishes with it and the chosen dates as the result.
 */
package com.draronia.abcustombus.prebook.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.prebook.priceCompute.ComputePriceUtils;
import com.draronia.abcustombus.prebook.priceCompute.OnComputeSuccessListener;
import com.draronia.abcustombus.prebook.priceCompute.TIcketPriceComputeTask;
import com.draronia.abcustombus.prebook.priceCompute.TicketPriceComputer;
import com.draronia.abcustombus.tasks.TicketCalendarTask;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.TicketCalendar;
import com.draronia.abcustombus.types.TicketCalendarCellData;
import com.draronia.abcustombus.types.TicketCalendarCellDataShow;
import com.draronia.abcustombus.types.TicketPrice;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.abcustombus.widgets.TicketCalendarCell;
import com.draronia.abcustombus.widgets.TicketCalendarView;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.adapter.TicketCalendarAdapter;
import com.draronia.common.task.ProgressDialogTaskListener;
import com.draronia.error.ErrorNetPromptHelper;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * 班车票日历界面
 * 
 */
public class TicketCalendarActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TicketCalendarActivity";
    /**
     * Used only to post the delayed scroll after a load.
     */
    private Handler mHandler = new Handler();
    private BusLine mBusLine;
    private TicketCalendarAdapter mTicketCalendarAdapter;
    private TicketCalendarView mTicketCalendarView;
    private CalendarTopView mCalendarTopViewModule;
    /**
     * Toggling select-all marks or clears cells in the data module. The resulting notification
     * sets the checkbox back through CalendarTopView with its listener detached, so no loop
     * occurs.
     */
    private CompoundButton.OnCheckedChangeListener mOnChooseAllCLickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            markAllSelectableDate(isChecked);
        }
    };

    private ErrorNetPromptHelper mNetErrorPromptHelper;
    private SelectedDateModule mSelectedDateMoudle;
    private TicketsCalendarDataModule mTicketsCalendarDataModule;
    private CalendarBottomView mCalendarBottomView;
    /**
     * Dates chosen on a previous visit, read from EXTRA_CALENDAR; null when the caller passes
     * none.
     */
    private List<TicketCalendarCellData> mLastChoosedCalendar;

    private View.OnClickListener mOnCalendrCellClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            System.out.println("View click");
            TicketCalendarCellDataShow dataShow = updateCalendarData(v);
            updateBg(v, dataShow);
        }

        private TicketCalendarCellDataShow updateCalendarData(View v) {
            // The cell's tag is read as its index into the calendar's data list.
            int pos = (Integer) v.getTag();
            // Toggles the cell in the data module, which notifies every observer before the state
            // is returned.
            TicketCalendarCellDataShow dataShow = mTicketsCalendarDataModule.changeCellChooseState(pos);
            return dataShow;
        }

        private void updateBg(View v, TicketCalendarCellDataShow dataShow) {
            TicketCalendarCell cellView = (TicketCalendarCell) v;
            // Repaints the tapped cell immediately from the toggled data.
            cellView.setState(dataShow);
        }

    };

    private OnComputeSuccessListener onComputeSuccessListener = new OnComputeSuccessListener() {
        @Override
        public void onSuccess(TicketPrice ticketPrice) {
            Intent data = new Intent();
            data.putExtra("TICKET_PREICE", ticketPrice);
            // Uses the same extra key that init reads, so a caller can pass these dates back on
            // the next launch.
            data.putParcelableArrayListExtra("EXTRA_CALENDAR", getCalendarDates());
            setResult(RESULT_OK, data);
            finish();
        }

        private ArrayList<? extends Parcelable> getCalendarDates() {
            ArrayList<TicketCalendarCellData> list = new ArrayList<TicketCalendarCellData>();
            for (TicketCalendarCellDataShow dateShow : mSelectedDateMoudle.getSelectedDates()) {
                // Only the underlying cell data is returned, not the display wrappers.
                list.add(dateShow.mTicketCellData);
            }
            return list;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initModules looks up views. The modules are wired before
        // queryLineTicketInfos so the first load reaches every observer.
        setContentView(R.layout.activity_ticket_calendar);
        init();
        initActionBar();
        initModules();
        queryLineTicketInfos();
    }

    private void initActionBar() {
        setTitle(R.string.bus_caleanr);
    }

    private void init() {
        mBusLine = getIntent().getParcelableExtra("EXTRA_BUS_LINE");
        // Launching without EXTRA_BUS_LINE fails here, since every query needs the line id.
        Assert.assertNotNull(mBusLine);
        mLastChoosedCalendar = getIntent().getParcelableArrayListExtra("EXTRA_CALENDAR");
    }

    /**
     * Linear search matching by date equality; returns the first match, or null when the date is
     * absent from the list.
     */
    private TicketCalendarCellDataShow findCalendarShow(TicketCalendarCellData data,
            List<TicketCalendarCellDataShow> selectedDays) {
        TicketCalendarCellDataShow result = null;
        for (TicketCalendarCellDataShow show : selectedDays) {
            if (show.mTicketCellData.getDate().equals(data.getDate())) {
                result = show;
                break;
            }
        }
        return result;
    }

    private void queryLineTicketInfos() {
        TicketCalendarTask.TicketCalendarTaskParam param = getTicketCalendarTaskParam(mBusLine);
        // Also called from the network-error reload listener, so each retry starts a fresh task
        // with a progress dialog.
        new TicketCalendarTask(new LoadLineTicketListener(this, R.string.load, R.string.loading), param).execute();
    }

    private TicketCalendarTask.TicketCalendarTaskParam getTicketCalendarTaskParam(BusLine busLine) {
        // Only the line id is sent with the calendar query.
        TicketCalendarTask.TicketCalendarTaskParam parma = new TicketCalendarTask.TicketCalendarTaskParam();
        parma.mId = busLine.mId;
        return parma;
    }

    private class LoadLineTicketListener extends ProgressDialogTaskListener<TicketCalendar> {

        public LoadLineTicketListener(Activity act, int titleRes, int msgRes) {
            super(act, titleRes, msgRes);
        }

        @Override
        protected void processResult(TicketCalendar result, Exception e) {
            updateError(result, e);
            updateCalendarData(result);
            scrollToCalendarTop();
        }

        private void scrollToCalendarTop() {
            // Posted 200 ms later to reset the ScrollView to the top while keeping its horizontal
            // offset.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
                    scrollView.scrollTo(scrollView.getScrollX(), 0);
                }
            }, 200);
        }

        public void onCancel(DialogInterface dialog) {
        }

        private void updateError(TicketCalendar result, Exception e) {
            // Either an exception or an unsuccessful result shows the network error prompt, whose
            // reload retries the query.
            if (e != null || !result.isSuccess()) {
                mNetErrorPromptHelper.occuedError();
            }
        }

        private void updateCalendarData(TicketCalendar result) {
            if (result != null) {
                // Set before addDatas so isSelectedAll compares against the new count when the
                // notification arrives.
                mSelectedDateMoudle.setSelectableDateCount(result.getSelecteableDateCount());
                // Restores the caller's earlier choices onto the new cells, so the first
                // notification already reflects them.
                updateTickeCalendarWith(mLastChoosedCalendar, result);
                mTicketsCalendarDataModule.addDatas(result);
            }
        }

        private void updateTickeCalendarWith(List<TicketCalendarCellData> lastChoosedData, TicketCalendar ticketCalendar) {
            if (lastChoosedData != null && ticketCalendar != null) {
                List<TicketCalendarCellDataShow> allCalendar = ticketCalendar.mDataList;
                for (TicketCalendarCellData data : lastChoosedData) {
                    TicketCalendarCellDataShow show = findCalendarShow(data, allCalendar);
                    // Only dates present in the new calendar and still pre-bookable are restored;
                    // others are dropped without notice.
                    if (show != null && show.canPreBook()) {
                        show.setCellChoosed();
                    }
                }
            }

        }

    }

    private void initModules() {
        // Each step receives the modules built before it, so the data module comes first and the
        // selected-date module second.
        TicketsCalendarDataModule ticketsCalendarDataModule = initAndGetCalendarDataModule();
        SelectedDateModule selectedDateModule = initAndGetSelectedDateModule(ticketsCalendarDataModule);
        initTopViewModule(ticketsCalendarDataModule, selectedDateModule);
        initBottomViewModule(selectedDateModule);
        initCalendarViewModule(ticketsCalendarDataModule);
        initNetErrorPrompt();
    }

    private void initBottomViewModule(SelectedDateModule selectedDateModule) {
        Button okBtn = (Button) findViewById(R.id.ok);
        mCalendarBottomView = new CalendarBottomView(okBtn);
        selectedDateModule.addObserver(mCalendarBottomView);
    }

    private TicketsCalendarDataModule initAndGetCalendarDataModule() {
        mTicketsCalendarDataModule = new TicketsCalendarDataModule();
        return mTicketsCalendarDataModule;
    }

    private SelectedDateModule initAndGetSelectedDateModule(TicketsCalendarDataModule ticketsCalendarDataModule) {
        mSelectedDateMoudle = new SelectedDateModule();
        // Subscribing here makes every calendar change rebuild the selection list.
        ticketsCalendarDataModule.addObserver(mSelectedDateMoudle);
        return mSelectedDateMoudle;
    }

    private void initNetErrorPrompt() {
        View errorRootView = findViewById(R.id.error_net_request);
        mNetErrorPromptHelper = new ErrorNetPromptHelper(errorRootView, mReloadForErrorListner);
    }

    private ErrorNetPromptHelper.ReloadListener mReloadForErrorListner = new ErrorNetPromptHelper.ReloadListener() {
        @Override
        public void onReload() {
            queryLineTicketInfos();
        }
    };

    private void initCalendarViewModule(TicketsCalendarDataModule ticketsCalendarDataModule) {
        mTicketCalendarView = (TicketCalendarView) findViewById(R.id.calendar);
        mTicketCalendarAdapter = new TicketCalendarAdapter(this, null,mOnCalendrCellClickListener);
        mTicketCalendarView.setAdapter(mTicketCalendarAdapter);
        // The adapter observes the data module, so loads and toggles reach the calendar view.
        ticketsCalendarDataModule.addObserver(mTicketCalendarAdapter);
    }

    private void initTopViewModule(TicketsCalendarDataModule ticketsCalendarDataModule, SelectedDateModule selectedDateModule) {
        View topView = findViewById(R.id.top_view_panel);
        mCalendarTopViewModule = new CalendarTopView(topView);
        mCalendarTopViewModule.setOnCheckedChangeListener(mOnChooseAllCLickListener);
        selectedDateModule.addObserver(mCalendarTopViewModule);
        // The header observes both modules: selection changes set the check state and count, and
        // calendar loads set whether select-all is enabled.
        ticketsCalendarDataModule.addObserver(mCalendarTopViewModule);
    }

    private void markAllSelectableDate(boolean isChecked) {
        if (isChecked) {
            // Marks only pre-bookable cells, while unchecking clears every cell.
            mTicketsCalendarDataModule.markAllSelectableDate();
        } else {
            mTicketsCalendarDataModule.clearAllSelectableDate();
        }
        // Records a separate analytics event for selecting all and for clearing.
        if (isChecked) {
            UMengStatisticalUtil.onEvent(this, "EVENT_ID_TICKET_CALENDAR_SELECT_ALL");
        } else {
            UMengStatisticalUtil.onEvent(this, "EVENT_ID_TICKET_CALENDAR_SELECT_NO_ALL");
        }
    }

    @Override
    public void onClick(View v) {
        UMengStatisticalUtil.onEvent(this, "EVENT_ID_TICKET_CALENDAR_SELECT_OK");
        // Nothing is priced without at least one selected date; a centered short toast is shown
        // instead.
        if (mSelectedDateMoudle.getSelectCount() > 0) {
            TIcketPriceComputeTask.TicketPriceComputeTaskParam param = ComputePriceUtils.getTicketPriceComputeTaskParam(mBusLine.mId,
                    mSelectedDateMoudle.getSelectedDates());
            param.isRcommendDiscount=true;
            TicketPriceComputer computer = new TicketPriceComputer(this, onComputeSuccessListener, null);
            // On success, onComputeSuccessListener returns the price and dates to the caller and
            // finishes this activity.
            computer.compute(param);
        } else {
            UIUtils.showShortToastInCenter(this, "请选择乘车日期");
        }
    }

    private void log(String s) {
        Log.d(TAG, s);
    }
}
