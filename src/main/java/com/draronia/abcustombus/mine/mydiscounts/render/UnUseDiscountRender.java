/*
 * Styles a recycled row for a discount not yet used. It sets a white row background, a green top
 * background, blue money-type and price text, and black limitation and name text, and shows the
 * will-pass marker only when the item reports it. Subclasses call this first and then add their
 * own controls.
 */
package com.draronia.abcustombus.mine.mydiscounts.render;

import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Discount;

public class UnUseDiscountRender extends DiscountRender{
    public View render(View convertView, int position, Discount item) {
        // Each id looked up below must exist in the row layout, or findViewById returns null and
        // the following call fails.
        convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
        View background = convertView.findViewById(R.id.top_bg);
        background.setBackgroundResource(R.drawable.ic_bg_list_item_discount_grate_wall_green);

        TextView moneyTypeView = (TextView)convertView.findViewById(R.id.money_type);
        moneyTypeView.setTextColor(convertView.getResources().getColor(R.color.deep_blue));

        TextView priceView = (TextView)convertView.findViewById(R.id.price);
        priceView.setTextColor(convertView.getResources().getColor(R.color.deep_blue));

        TextView limitationView =(TextView)convertView.findViewById(R.id.limitation);
        limitationView.setTextColor(convertView.getResources().getColor(R.color.text_black));

        TextView nameView = (TextView)convertView.findViewById(R.id.name);
        nameView.setTextColor(convertView.getResources().getColor(R.color.text_black));

        // Both branches set the visibility because rows are recycled, so a marker left visible by
        // an earlier item is cleared here.
        if(item.isWillPassed()){
            convertView.findViewById(R.id.will_pass).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.will_pass).setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
