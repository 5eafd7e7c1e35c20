/*
 * Returns the supplied row view unchanged for any position or item, and applies no styling.
 */
package com.draronia.abcustombus.mine.mydiscounts.render;

import android.view.View;

import com.draronia.abcustombus.types.Discount;

public class PassedDiscountRender extends DiscountRender {
    @Override
    public View render(View convertView, int position, Discount item) {
        return convertView;
    }
}
