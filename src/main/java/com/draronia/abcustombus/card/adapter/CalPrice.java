/*
 * Computes order figures from the item list on each call: the total of price times count, the
 * balance applied (capped at the total), the remaining sum and the total quantity. Only the
 * account balance is stored.
 */
package com.draronia.abcustombus.card.adapter;

import java.util.List;

class CalPrice {
    private int mBalance;

    public CalPrice(int balance) {
        mBalance = balance;
    }

    public int getTotalPrice(List<SaleCardShowItem> saleCards) {
        int total = 0;
        for (SaleCardShowItem saleCard : saleCards) {
            int saleCardPrice = saleCard.getPrice() * saleCard.getCount();
            total += saleCardPrice;
        }
        return total;
    }

    public int getBalance(List<SaleCardShowItem> saleCards) {
    	// The deduction never exceeds the total: a balance of 800 on a 500 order applies 500.
    	return Math.min(mBalance, getTotalPrice(saleCards));
    }

    public int getSum(List<SaleCardShowItem> saleCards) {
        int sum = getTotalPrice(saleCards) - getBalance(saleCards);
        // Floors at zero. With the cap above, the sum is the total minus the applied balance; for
        // example, 500 minus 300 gives 200.
        return Math.max(0, sum);
    }

    public int getCount(List<SaleCardShowItem> saleCards) {
        int count = 0;
        for (SaleCardShowItem item : saleCards) {
            count += item.getCount();
        }
        return count;
    }

    public void setBalance(int balnce) {
        mBalance = balnce;
    }
}
