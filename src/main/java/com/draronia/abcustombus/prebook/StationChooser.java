/*
 * Manages the boarding and alighting station pickers for one bus line. Two panels show the chosen
 * station names, and tapping either opens a list dialog of candidate stations whose choice
 * replaces that end and redraws both panels. Initial choices come from the constructor arguments,
 * else from stations saved per line in SettingsManager, else the line's first and last stations.
 * getUpStation and getDownStation expose the current pair, and savePrebookCondation writes it back
 * through SettingsManager.
 */
package com.draronia.abcustombus.prebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.Station;

import java.util.ArrayList;
import java.util.List;

public class StationChooser {

    private final View mPanelGetOn;

    private final View mPanelGetOff;

    private final BusLine mBusLine;

    private Station mStartStation;

    private Station mEndStation;

    private Context mContex;

    public StationChooser(View stationRootPanel, BusLine busLine,
            Station startStation, Station endStation) {
        mPanelGetOn = stationRootPanel.findViewById(R.id.geton_panel);
        mPanelGetOff = stationRootPanel.findViewById(R.id.getoff_panel);
        mBusLine = busLine;
        mStartStation = startStation;
        mEndStation = endStation;
        mContex = stationRootPanel.getContext();
        // Stations are resolved before refreshStationView runs, since that reads mName from both.
        initStationModule();
        initViewTouchEvent();
        refreshStationView(mStartStation, mEndStation);
    }

    private void initViewTouchEvent() {
        mPanelGetOn.setOnClickListener(mOnPanelOfGetonClicklistener);
        mPanelGetOff.setOnClickListener(mOnPanelOfGetOffClicklistener);
    }

    private void refreshStationView(Station startStation, Station endStation) {
        setStartStationView(startStation);
        setEndStationView(endStation);
    }

    private void setStartStationView(Station startstation) {
        TextView stationAndTimeView = (TextView) (mPanelGetOn
                .findViewById(R.id.geton_value));
        stationAndTimeView.setText(startstation.mName);
    }

    private void setEndStationView(Station endStation) {
        TextView endAndTimeView = (TextView) (mPanelGetOff
                .findViewById(R.id.getof_value));
        endAndTimeView.setText(endStation.mName);
    }

    /**
     * Saved stations are used only when the caller passed neither station. They are matched by
     * name against the current line, so a saved name missing from the line leaves that end null
     * until the fallbacks below. The saved list is read as start at index 0 and end at index 1, so
     * it needs at least two entries.
     */
    private void initStationModule() {
        List<Station> savedStations = SettingsManager.getInstance()
                .getDefaultStationForPreBookTicket(mBusLine);
        if (savedStations != null && (mStartStation == null && mEndStation == null)) {
            mStartStation = findStation(savedStations.get(0).mName);
            mEndStation = findStation(savedStations.get(1).mName);
        }
        // Fallback example: a line of stations A, B, C with nothing passed or matched yields A as
        // start and C as end.
        if (mStartStation == null) {
            mStartStation = mBusLine.mStations.get(0);
        }
        if (mEndStation == null) {
            mEndStation = mBusLine.mStations
                    .get(mBusLine.mStations.size() - 1);
        }
    }

    /**
     * Linear search by exact name; returns the first match, or null when none matches.
     */
    private Station findStation(String targetStation) {
        for (Station station : mBusLine.mStations) {
            if (station.mName.equals(targetStation)) {
                return station;
            }
        }
        return null;
    }

    /**
     * Builds dialog entries as "name startTime". Getting on keeps stations where isCanGeton is
     * true and getting off keeps the rest, so each station appears in exactly one of the two
     * lists.
     */
    private String[] getStationNameAndTime(boolean isGetOn) {
        ArrayList<String> names = new ArrayList<String>();
        for (Station station : mBusLine.mStations) {
            boolean isNeedStation = station.isCanGeton();
            if (!isGetOn) {
                if (!isNeedStation) {
                    isNeedStation = true;
                } else {
                    isNeedStation = false;
                }
            }
            if (isNeedStation) {
                names.add(station.mName + " " + station.mStartTime);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public Station getUpStation() {
        return mStartStation;
    }

    public Station getDownStation() {
        return mEndStation;
    }

    public void savePrebookCondation() {
        SettingsManager.getInstance().saveDefaultStationForPreBookTicket(
                mBusLine, mStartStation, mEndStation);
    }

    private View.OnClickListener mOnPanelOfGetOffClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] stationAndTimes = getStationNameAndTime(false);
            new AlertDialog.Builder(mContex).setTitle("站点").setItems(
                    stationAndTimes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is recovered as the text before the first space and looked
                            // up again with findStation, which yields null when that text matches
                            // no station name exactly.
                            String stationStr = stationAndTimes[which]
                                    .split(" ")[0];
                            System.out.println("which = " + which + ","
                                    + stationStr);
                            mEndStation = findStation(stationStr);
                            refreshStationView(mStartStation, mEndStation);
                        }
                    }).show();
        }
    };

    private View.OnClickListener mOnPanelOfGetonClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] stationAndTimes = getStationNameAndTime(true);
            new AlertDialog.Builder(mContex).setTitle("站点").setItems(
                    stationAndTimes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String stationStr = stationAndTimes[which]
                                    .split(" ")[0];
                            System.out.println("which = " + which + ","
                                    + stationStr);
                            mStartStation = findStation(stationStr);
                            refreshStationView(mStartStation, mEndStation);
                        }
                    }).show();
        }
    };
}
