/*
 * Receives both recommended line sets at once, along with any error from loading them.
 */
package com.draronia.abcustombus.buyingticket;

import com.draronia.abcustombus.types.BusLineList;

public interface RecommendLinesListener {
    void onRecommendAllLines(BusLineList morningLines, BusLineList eveningsLines, Exception exception);
}
