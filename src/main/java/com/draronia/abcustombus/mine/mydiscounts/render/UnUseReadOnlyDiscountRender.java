/*
 * Applies only the inherited unused-row styling, with no button or listener, so the rows can be
 * seen but not chosen.
 */
package com.draronia.abcustombus.mine.mydiscounts.render;

import android.view.View;

import com.draronia.abcustombus.types.Discount;

public class UnUseReadOnlyDiscountRender extends UnUseDiscountRender{
    public View render(View convertView, int position, Discount item) {
        super.render(convertView, position, item);
        return convertView;
    }
}
