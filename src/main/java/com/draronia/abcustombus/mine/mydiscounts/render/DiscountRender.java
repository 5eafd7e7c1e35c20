/*
 * Base for the discount list row renderers: subclasses style one recycled row view for a Discount
 * at a position, and can attach the click listener stored here.
 */
package com.draronia.abcustombus.mine.mydiscounts.render;

import android.view.View;

import com.draronia.abcustombus.types.Discount;

public abstract class DiscountRender {
    protected View.OnClickListener mDiscountUseClickListener;

    public void setDiscountClickListener(View.OnClickListener discountUseClickListener) {
        this.mDiscountUseClickListener = discountUseClickListener;
    }

    public abstract View render(View convertView, int position, Discount item);
}
