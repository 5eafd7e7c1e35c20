/*
 * Fills a vertical panel with one inflated row per station, each showing a type icon, a time and
 * the station name. init drives the work, and each station's list position decides whether it gets
 * the start or end icon.
 */
package com.draronia.abcustombus.prebook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Station;

import java.util.List;

public class LineAndStationListRender {

    private final LayoutInflater mInflater;
    private final LinearLayout mView;

    public LineAndStationListRender(LayoutInflater layoutInflater, LinearLayout stationViewPanel) {
        mInflater = layoutInflater;
        mView = stationViewPanel;
    }

    /**
     * Rows are appended without clearing the panel, so calling this twice shows each station
     * twice.
     */
    public void init(List<Station> mStations ) {
        for (int i = 0; i < mStations.size(); i++) {
            Station station = mStations.get(i);
            // Inflated with a null parent, so the row becomes part of the panel only through the
            // addView below.
            View view = mInflater.inflate(R.layout.ticket_prebook_list_item, null);
            initIcon(view, i, station , mStations.size());
            TextView timeView = (TextView) view.findViewById(R.id.time);
            timeView.setText(getStationTimeStr(station));
            TextView stationName = (TextView) view.findViewById(R.id.station_name);
            stationName.setText(station.mName);
            mView.addView(view);
        }
    }
    
    private void initIcon(View view, int index,Station station, int size) {
        ImageView typeIconView = (ImageView)view.findViewById(R.id.type);
        int resId = getIconRes(station, index, size);
        typeIconView.setImageResource(resId);
    }
    
    /**
     * Indexed by Station.mStationType for middle rows, so that value must lie between 0 and 3.
     */
    private int[] mTypeIcon = {
            R.drawable.ic_font_station_start,
            R.drawable.ic_station_up,
            R.drawable.ic_station_down,
            R.drawable.ic_font_station_end,
            
            };
    
    /**
     * Position wins over type: index 0 always gets the start icon and the last index the end icon.
     * For a list of 3, rows 0 and 2 use those and row 1 uses mTypeIcon[mStationType]. A
     * single-station list gets the start icon.
     */
    private int getIconRes(Station station,int index, int size) {
        return (index == 0) ? R.drawable.ic_font_station_start : (index == size - 1) ? R.drawable.ic_font_station_end
                : mTypeIcon[station.mStationType];
    }
    
    private String getStationTimeStr(Station station) {
        // Every station except the one Station reports as first gets its time prefixed with 约; the
        // first station's time is shown unchanged.
        return (!station.isFirstStation()) ? "约" + station.mStartTime : station.mStartTime;
    }

}
