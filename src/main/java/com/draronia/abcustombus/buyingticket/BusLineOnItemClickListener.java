/*
 * Handles taps on bus-line rows. It reads the BusLine from the row's tag and sends collect lines
 * to SignupActivity, or to LoginActivity when the user is not logged in. For other lines it loads
 * the line detail by id and opens TicketPreBookActivity with the loaded line if the load returns
 * one. All activities are started from the fragment.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.draronia.abcustombus.custombus.SignupActivity;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.mytickets.LineDetailLoader;
import com.draronia.abcustombus.prebook.TicketPreBookActivity;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;
import com.draronia.login.LoginActivity;

public class BusLineOnItemClickListener implements AdapterView.OnItemClickListener {
    private final Fragment mFragment;

    public BusLineOnItemClickListener(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row whose tag is null is ignored; a tag that is not a BusLine would throw
        // ClassCastException.
        BusLine busLine = (BusLine) view.getTag();

        if (busLine != null) {
            if (busLine.isCollectLine()) {
                gotoSignupActivity(busLine);
            } else {
                loadLineDetail(busLine);
            }
        }
    }

    private void gotoSignupActivity(BusLine busLine) {
        if (SettingsManager.getInstance().isLogin()) {
            Intent intent = new Intent(mFragment.getActivity(), SignupActivity.class);
            // Passes the line under "EXTRA_BUS_LINE", the same key that the pre-booking screen is
            // given below.
            intent.putExtra("EXTRA_BUS_LINE", busLine);
            mFragment.startActivity(intent);
        } else {
            login();
        }
    }

    private void login() {
        Intent intent = new Intent(mFragment.getActivity(), LoginActivity.class);
        mFragment.startActivity(intent);
    }

    /**
     * Only the id is used here. It is the freshly loaded detail line, not the tapped row's object,
     * that reaches TicketPreBookActivity.
     */
    private void loadLineDetail(BusLine busLine) {
        LineDetailLoader lineDetailLoader = new LineDetailLoader(mFragment.getActivity(),
                new LoadLineDetailListener());
        lineDetailLoader.load(busLine.mId);
    }

    private void gotoPreBookTicketActivity(BusLine busLine) {
        Intent gotoPreBookActivity = new Intent(mFragment.getActivity(), TicketPreBookActivity.class);
        gotoPreBookActivity.putExtra("EXTRA_BUS_LINE", busLine);
        mFragment.startActivity(gotoPreBookActivity);
    }

    private class LoadLineDetailListener implements TaskListener<BusLine> {

        @Override
        public void onTaskStart(TaskListener<BusLine> task) {
        }

        @Override
        public void onTaskComplete(TaskListener<BusLine> task, BusLine result, Exception e) {
            // The exception, which may be null, goes to ExceptionTools.deal. Whether to navigate
            // depends only on a non-null result, so a failed load just stays on the list.
            ExceptionTools.deal(e);
            if (result != null) {
                gotoPreBookTicketActivity(result);
            }
        }
    }
}
