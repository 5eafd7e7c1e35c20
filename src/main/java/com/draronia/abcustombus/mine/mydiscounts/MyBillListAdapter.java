/*
 * Adapter that shows each Bill as a row with a time, a signed amount title and an optional
 * description. getView reuses the recycled row when one is passed in and inflates list_item_mybill
 * otherwise. refreshView then sets every field from the bill at that position, so a reused row
 * does not keep text or visibility from its previous bill.
 */
package com.draronia.abcustombus.mine.mydiscounts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Bill;
import com.draronia.ablib.adapter.BaseListAdapter;
import com.draronia.ablib.utils.DateUtil;

import java.util.List;

public class MyBillListAdapter extends BaseListAdapter<Bill> {

    public MyBillListAdapter(List<Bill> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.list_item_mybill, null);
        }
        refreshView(convertView, position);
        return convertView;
    }

    private void refreshView(View convertView, int position) {
        Bill bill = (Bill) getItem(position);
        TextView textTitle = (TextView) convertView.findViewById(R.id.time);
        textTitle.setText(getTimeDesc(bill));
        TextView tv = (TextView) convertView.findViewById(R.id.title);
        tv.setText(getTitleDesc(bill));
        tv.setTextColor(getTitleColor(bill));

        TextView desc = (TextView) convertView.findViewById(R.id.desc);
        // The text is still set below even when the view is hidden, so its content matches the
        // bill whichever branch ran.
        if (TextUtils.isEmpty(bill.getDescription())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
        }
        
        desc.setText(getDesc(bill));
    }

    private String getTitleDesc(Bill bill) {
        StringBuffer sb = new StringBuffer();
        sb.append(bill.getTitle());
        // In-record bills get " + " and others get " - ". For example, title "Refund", in record,
        // money 20 gives "Refund + ￥20".
        sb.append(bill.isInRecord()?" + "  :" - ");
        sb.append("￥");
        sb.append(bill.getMoney());

        return sb.toString();
    }

    private String getDesc(Bill bill) {
        return bill.getDescription();
    }

    private int getTitleColor(Bill bill) {
        // The same in/out split sets the colour: green for in-record bills and orange otherwise.
        // It is resolved through the application's resources, so no row context is needed.
        int colorId = bill.isInRecord() ? R.color.green : R.color.orange;
        return AbCustomBusApplication.getInstance().getResources().getColor(colorId);
    }

    private String getTimeDesc(Bill bill) {
        // The newline in the pattern puts the date and the time on two lines in the time view.
        return DateUtil.getTimeBySecode(bill.getAddTime(), "yyyy-MM-dd\nHH:mm");
    }

}
