/*
 * Feeds a list view with bus tickets, each wrapped in a TicketShowModel that pairs the ticket with
 * an expand flag. Callers append tickets with setTickets and reset with clearListData. getView
 * then inflates or reuses a row, fills its text fields from the wrapped TicketModel, and binds a
 * tap on the state label that starts a ticket check for that row's ticket. TicketPageDownloader
 * reads the same backing list to work out the next page.
 */
package com.draronia.abcustombus.mytickets;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.utils.TicketCheckHelper;
import com.draronia.ablib.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseAdapter {
    /**
     * Backing list shared with callers: getTicketsShow and getTicketShowModelList return this
     * instance itself, so outside changes show up in the adapter.
     */
    private List<TicketShowModel> mTickets = new ArrayList<TicketShowModel>();
    /**
     * Status value the paging downloader sends when it asks for the first page.
     */
    public static final int TICKET_UNUSE = 0;
    private LayoutInflater inflater;
    private final Activity mContext;

    public TicketListAdapter(Activity context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not null");
        }
        inflater = LayoutInflater.from(context);
        mContext = context;
    }
    
    /**
     * Appends rather than replaces, so a refresh needs clearListData first. Each ticket gets a new
     * wrapper whose expand flag starts false.
     */
    public void setTickets(List<TicketModel> newTickets){
        if (mTickets != null) {
            for (TicketModel tick : newTickets) {
                mTickets.add(createTicketShowMdule(tick));
            }
        }
    }
    
    public List<TicketShowModel> getTicketsShow(){
        return mTickets;
    }
    
    /**
     * Builds a new list of the wrapped tickets in row order; changing that list leaves the adapter
     * alone.
     */
    public List<TicketModel> getTickets(){
        List<TicketModel> list = new ArrayList<TicketModel>();
        for (TicketShowModel moduleShow : mTickets) {
            list.add(moduleShow.getModel());
        }
        return list;
    }
    
    public List<TicketShowModel> getTicketShowModelList(){
        return mTickets;
    }
    
    private TicketShowModel createTicketShowMdule(TicketModel tick){
        TicketShowModel model = new TicketShowModel();
        model.setModel(tick);
        return model;
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mTickets != null) {
            ret = mTickets.size();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        if (mTickets != null) {
            ret = mTickets.get(position);
        }
        return ret;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever rows are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_ticket, null);
        }
        TicketShowModel ticketShow = (TicketShowModel) getItem(position);
        convertView.setTag(ticketShow);
        refreshView(ticketShow, convertView);
        // The listener is rebound on every call so a recycled row checks its current ticket, not
        // the one it showed before.
        setListeners(ticketShow, convertView);
        return convertView;
    }

    private void refreshView(TicketShowModel ticketShow, View convertView) {
        /** 线路名 */
        TextView lineNameView = (TextView) convertView
                .findViewById(R.id.line_name);
        lineNameView.setText(ticketShow.getModel().lineName);
        /** 验证码 */
        TextView captchaView = (TextView) convertView
                .findViewById(R.id.captcha);
        captchaView.setText(ticketShow.getModel().captcha);
        /** 起点站 */
        TextView startStationView = (TextView) convertView
                .findViewById(R.id.start_station);
        startStationView.setText(ticketShow.getModel().upStation);
        /** 终点站 */
        TextView endStationView = (TextView) convertView
                .findViewById(R.id.end_station);
        endStationView.setText(ticketShow.getModel().downStation);
        /** 票务状态 */
        TextView ticketStateView = (TextView) convertView
                .findViewById(R.id.ticket_state);
        ticketStateView.setText(getTicketStateDesc(ticketShow.getModel()));
        // Enabled only for unused tickets, so only they respond to taps; other tickets show their
        // status text in a disabled label.
        ticketStateView.setEnabled(ticketShow.getModel().isUnUse());
        /** 发车时间 */
        TextView ticketTimeView = (TextView) convertView
                .findViewById(R.id.line_time_info);
        ticketTimeView.setText(getTicketTimeInfo(ticketShow.getModel()));
        /** 车牌 */
        TextView busNumView = (TextView) convertView.findViewById(R.id.bus_num);
        // A null or empty bus number falls back to a fixed placeholder text.
        if (TextUtils.isEmpty(ticketShow.getModel().busNumber)) {
            busNumView.setText("暂无车辆信息");
        } else {
            busNumView.setText(ticketShow.getModel().busNumber);
        }
    }
    
    private String getTicketStateDesc(TicketModel model){
        // Unused tickets show a fixed check-in label; all others show statusText as the server
        // sent it.
        return model.isUnUse() ? "上车检票" : model.statusText;
    }
    
    /**
     * Formats departTime as "yyyy-MM-dd HH:mm" and splits it on the space. The date part becomes a
     * fixed today label when it equals today's date. The time gets a qualifier prefix unless
     * upStationNo is "1". For example, a departure at 08:30 today from station "3" gives the today
     * label, two spaces, the qualifier and 08:30.
     */
    private String getTicketTimeInfo(TicketModel model){
        String time = DateUtil.formatDate(model.departTime, "yyyy-MM-dd HH:mm");
        String startDate = time.split(" ")[0];
        String hourMin = time.split(" ")[1];
        
        StringBuffer sb = new StringBuffer();
        String currentDate = DateUtil.getCurrentDay("yyyy-MM-dd");
        if (currentDate.equals(startDate)) {
            sb.append("今天");
        } else {
            sb.append(startDate);
        }
        if (model.isUpStationFirst()) {
            sb.append("  ").append(hourMin);
        } else {
            sb.append("  约").append(hourMin);
        }
        Log.d("TicketListAdapter", sb.toString());
        return sb.toString();
    }

    private void setListeners(final TicketShowModel ticketShow,
            View convertView) {
        View ticketButton = convertView.findViewById(R.id.ticket_state);
        ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TicketCheckHelper(mContext).checkTicket(
                        ticketShow.getModel(), null);
            }
        });
    }
    
    /**
     * Empties the shared list in place, so lists earlier returned by getTicketsShow or
     * getTicketShowModelList are emptied too.
     */
    public void clearListData(){
        mTickets.clear();
    }
    
    /**
     * Throws for a position outside the list; the downloader calls it only when getCount is above
     * zero.
     */
    public TicketModel getTicket(int position){
    	return mTickets.get(position).getModel();
    }
}
