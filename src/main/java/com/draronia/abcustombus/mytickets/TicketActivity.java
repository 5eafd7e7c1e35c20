/*
 * Declares a ticket-list screen that registers for pull-down and pull-up refresh, view clicks and
 * TicketList load results, with fields for a pull-to-refresh list, its adapter, a tickets loader,
 * an error prompt helper, an empty view and a Handler. Every callback body is empty, so none of
 * those events changes any state, and no field is assigned beyond its initializer.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draronia.abcustombus.tasks.TicketsLoader;
import com.draronia.abcustombus.types.TicketList;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.task.TaskListener;
import com.draronia.error.ErrorNetPromptHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TicketActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, TaskListener<TicketList> {

    private static final String TAG = "TicketActivity";
    private PullToRefreshListView pullToRefresh;
    private View rootView;
    private ErrorNetPromptHelper mErrorNetPrompt;
    private LinearLayout mEmptyView;
    /**
     * Public, so other classes can read or set it; nothing here moves it off false.
     */
    public boolean mIsRefreshing = false;

    private ListView ticketListView;

    private TicketListAdapter mTicketListAdapter;

    private TicketsLoader mTicketloader;

    private Handler handler = new Handler();

    /**
     * 是不是第一次显示
     */
    private boolean mIsShowFirst = true;

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onTaskStart(TaskListener<TicketList> listener) {

    }

    @Override
    public void onTaskComplete(TaskListener<TicketList> listener, TicketList result, Exception e) {

    }
}
