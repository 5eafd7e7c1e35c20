/*
 * List adapter over BusLine rows with two layouts, chosen by isCollectLine: collect lines use
 * list_item_collect_bus, all others list_item_online_bus, and BusLineUtils fills each row. The set
 * methods replace the content, and the add methods append a page. The BusLineList variants also
 * remember the last page received, which BusLinesPageDownloader reads through getLastBusLineList,
 * together with getList and mNextDataType, to decide whether to fetch more and from where. None of
 * these methods calls notifyDataSetChanged, so callers must do it after changing data.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.utils.BusLineUtils;

import java.util.ArrayList;
import java.util.List;

public class BusLineAdapter extends BaseAdapter {
    /**
     * View-type values must stay in the range 0 to getViewTypeCount()-1, because the ListView
     * recycles rows per type.
     */
    private static final int ONLINE_BUS = 0;
    private static final int COLLECT_BUS = 1;

    private Context context;
    private List<BusLine> mLines = new ArrayList<BusLine>();
    private SimpleLineInfoRender mBusLineSimpleInfoSetter;
    private LayoutInflater inflater;

    private BusLineList mLastBusLineList;
    /**
     * Not assigned in this class. BusLinesPageDownloader reads it as the data type to request next
     * and counts rows of that type to get the start index.
     */
    public String mNextDataType;
    private BusLineUtils mBusLineUtils = new BusLineUtils();

    public BusLineAdapter(Context context) {
        this.context = context;
        if (context == null) {
            throw new IllegalArgumentException("Context must not null");
        }
        inflater = LayoutInflater.from(context);
        mBusLineSimpleInfoSetter = new SimpleLineInfoRender();
    }

    public void setBusLineData(List<BusLine> data) {
        mLines.clear();
        if (data != null) {
            mLines.addAll(data);
        }
    }

    /**
     * With a null argument the rows are emptied, but mLastBusLineList keeps the page from an
     * earlier call.
     */
    public void setBusLinesList(BusLineList busLinesList) {
        mLines.clear();
        if (busLinesList != null) {
            mLastBusLineList = busLinesList;
            mLines.addAll(busLinesList.mBusLines);
        }
    }

    public void addBusLineData(List<BusLine> data) {
        if (data != null) {
            mLines.addAll(data);
        }
    }

    /**
     * Each non-null page replaces mLastBusLineList, so hasMore in the downloader always looks at
     * the most recent page.
     */
    public void addBusLineList(BusLineList busLineList) {
        if (busLineList != null) {
            mLastBusLineList = busLineList;
            mLines.addAll(busLineList.mBusLines);
        }
    }

    @Override
    public int getCount() {
        return mLines == null ? 0 : mLines.size();
    }

    @Override
    public Object getItem(int position) {
        return mLines == null ? null : mLines.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * The item at the position must be non-null, because isCollectLine is called on it without a
     * check.
     */
    @Override
    public int getItemViewType(int position) {
        BusLine busLine = (BusLine) getItem(position);
        return busLine.isCollectLine() ? COLLECT_BUS : ONLINE_BUS;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row is tagged with its BusLine, and BusLineOnItemClickListener reads that tag on a tap
     * instead of using the position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusLine busLine = (BusLine) getItem(position);
        View view = createView(position, convertView, parent);
        view.setTag(busLine);
        refreshView(position, view);
        return view;
    }

    private void refreshView(int position, View convertView) {
        BusLine busLine = (BusLine) getItem(position);
        switch (getItemViewType(position)) {
        case ONLINE_BUS:
            mBusLineUtils.refreshOnlineBusView(busLine, convertView);
            break;
        case COLLECT_BUS:
            mBusLineUtils.refreshCollectBusView(busLine, convertView);
            break;

        default:
            break;
        }
    }

    /**
     * Inflates only when there is no recycled view. The ListView hands back a recycled view of the
     * same view type, so it already has the right layout.
     */
    private View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            switch (getItemViewType(position)) {
            case ONLINE_BUS:
                convertView = View.inflate(parent.getContext(), R.layout.list_item_online_bus, null);
                break;
            case COLLECT_BUS:
                convertView = View.inflate(parent.getContext(), R.layout.list_item_collect_bus,
                        null);
                break;

            default:
                break;
            }
        }

        return convertView;
    }

    /**
     * Returns the live list the adapter shows, not a copy, so changes through it change the
     * adapter's rows.
     */
    public List<BusLine> getList() {
        return mLines;
    }

    public BusLineList getLastBusLineList() {
        return mLastBusLineList;
    }
}
