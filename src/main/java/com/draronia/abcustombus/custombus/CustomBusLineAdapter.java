/*
 * Backs the line list with every BusLine loaded so far across pages, plus the most recent page
 * result. The set methods clear and refill the rows, and the add methods append a page. Only the
 * list-object methods record that result as the last page, which is where the page downloader
 * reads whether more pages exist. Rows are inflated once, reused, and filled by BusLineUtils.
 */
package com.draronia.abcustombus.custombus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.buyingticket.SimpleLineInfoRender;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.CustomBusLineList;
import com.draronia.abcustombus.utils.BusLineUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomBusLineAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BusLine> mLines = new ArrayList<BusLine>();
    /**
     * Read by CustomBusLinePageDownloader.hasMore; only setBusLinesList and addBusLineList update
     * it.
     */
    private CustomBusLineList mLastBusLineList; // 最后一次请求的结果

    private SimpleLineInfoRender mBusLineSimpleInfoSetter;
    private BusLineUtils mBusLineUtils = new BusLineUtils();

    public CustomBusLineAdapter(Context context) {
        this.context = context;
        // Checked after the assignment, so a null context throws here before any inflater is
        // built.
        if (context == null) {
            throw new IllegalArgumentException("Context must not null");
        }
        inflater = LayoutInflater.from(context);
        mBusLineSimpleInfoSetter = new SimpleLineInfoRender();
    }

    /**
     * Replaces the rows from a plain list; a null list leaves the adapter empty, and the last page
     * result is left unchanged.
     */
    public void setBusLineData(List<BusLine> data) {
        mLines.clear();
        if (data != null) {
            mLines.addAll(data);
        }
    }

    /**
     * A null list clears the rows but keeps the previous last result, so hasMore still answers
     * from the older page.
     */
    public void setBusLinesList(CustomBusLineList busLinesList) {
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
     * Appends a page after the current rows; for example, 10 rows plus a 10-line page gives 20.
     */
    public void addBusLineList(CustomBusLineList busLineList) {
        if (busLineList != null) {
            mLastBusLineList = busLineList;
            mLines.addAll(busLineList.mBusLines);
        }
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mLines != null) {
            ret = mLines.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mLines != null) {
            // An out-of-range position throws from List.get.
            ret = mLines.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered, so each row view is reused across
            // positions.
            convertView = View.inflate(parent.getContext(), R.layout.list_item_collect_bus, null);
        }

        BusLine busLine = (BusLine)getItem(position);
        // The tag is reset to the BusLine shown each time the row is reused.
        convertView.setTag(busLine);
        mBusLineUtils.refreshCollectBusView(busLine,convertView);
        return convertView;
    }

    /**
     * Returns the live list, so changes made through it need notifyDataSetChanged to show.
     */
    public List<BusLine> getList() {
        return mLines;
    }

    public CustomBusLineList getLastBusLineList() {
        return mLastBusLineList;
    }
}
