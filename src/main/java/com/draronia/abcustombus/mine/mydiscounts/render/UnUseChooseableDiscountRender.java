/*
 * Adds a selectable use button on top of the unused-row styling. After the parent styles the row,
 * the button gets the stored listener and the row position, is shown only for usable items, and
 * shows a chosen or unchosen icon.
 */
package com.draronia.abcustombus.mine.mydiscounts.render;

import android.view.View;
import android.widget.ImageButton;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Discount;

public class UnUseChooseableDiscountRender extends UnUseDiscountRender {
    @Override
    public View render(View convertView, int position, Discount item) {
        super.render(convertView, position, item);
        final ImageButton useDiscountView = (ImageButton) convertView.findViewById(R.id.use_discount);
        if(mDiscountUseClickListener!=null){
            useDiscountView.setOnClickListener(mDiscountUseClickListener);
            // The position tag lets the one shared listener tell which row's button was clicked.
            useDiscountView.setTag(position);
        }
        if(item.canUse){
            useDiscountView.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the row, so the row layout
            // does not shift between usable and unusable items.
            useDiscountView.setVisibility(View.INVISIBLE);
        }

        if(item.isChoosed){
            useDiscountView.setImageResource(R.drawable.ic_discount_choosed);
        }else{
            useDiscountView.setImageResource(R.drawable.ic_discount_unchoosed);
        }
        return convertView;
    }
}
