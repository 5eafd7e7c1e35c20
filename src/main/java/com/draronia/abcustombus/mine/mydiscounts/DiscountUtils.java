package com.draronia.abcustombus.mine.mydiscounts;

import com.draronia.abcustombus.types.Discount;

import java.util.List;

public class DiscountUtils {
    /**
     * Returns the first discount with the given id, or null if none matches.
     */
    public static Discount findDiscountBy(List<Discount> list, String id) {
        for (Discount discount : list) {
            // A null list or a discount with a null id throws. A null id argument matches nothing,
            // so the result is null.
            if (discount.id.equals(id)) {
                return discount;
            }
        }
        return null;
    }

}
