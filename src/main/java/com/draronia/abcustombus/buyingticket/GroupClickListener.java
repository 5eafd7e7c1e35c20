/*
 * Callback for a tab switch that passes the newly selected index.
 */
package com.draronia.abcustombus.buyingticket;

public interface GroupClickListener {
    public void onClick(int index);
}
