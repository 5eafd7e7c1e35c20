/*
 * One recharge option: an int price, its display text, and whether it is selected.
 */
package com.draronia.abcustombus.types;

public class RechargeItem {
    public int price;
    public String priceDesc = "";
    public boolean isSelected = false;
}
