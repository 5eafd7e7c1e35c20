/*
 * Checks SimpleLineInfoRender.setView on a hand-built ViewHolder, so no layout is inflated and
 * each holder field gets a bare TextView. The same holder is filled twice, as a recycled row would
 * be. The second fill, for a line without discount, must clear the price text and the
 * strike-through that the first line set.
 */
package com.draronia.abcustombus.buyingticket;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.widget.TextView;

import com.draronia.abcustombus.types.BusLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line's row: the discount price beside the struck-through price. */
@RunWith(RobolectricTestRunner.class)
public class SimpleLineInfoRenderTest {

    /**
     * Original price fixed at 10.00; an empty discount string stands for no discount.
     */
    private static BusLine line(String discount) {
        BusLine line = new BusLine();
        line.mPrice = "10.00";
        line.mDiscountPrice = discount;
        return line;
    }

    @Test
    public void aReusedRowShowsALineWithoutDiscountUnstruck() {
        SimpleLineInfoRender.ViewHolder holder = new SimpleLineInfoRender.ViewHolder();
        holder.ticketPriceDiscount = new TextView(RuntimeEnvironment.getApplication());
        holder.ticketPriceOriginal = new TextView(RuntimeEnvironment.getApplication());
        holder.commissioningTag = new TextView(RuntimeEnvironment.getApplication());
        holder.startStation = new TextView(RuntimeEnvironment.getApplication());
        holder.endStation = new TextView(RuntimeEnvironment.getApplication());
        holder.timeInfo = new TextView(RuntimeEnvironment.getApplication());
        SimpleLineInfoRender render = new SimpleLineInfoRender();

        render.setView(holder, line("8.00"));
        assertEquals("￥8.00", holder.ticketPriceDiscount.getText().toString());
        // Masks the strike-through bit so other paint flags cannot affect the check; a set bit
        // yields the flag's own value and a clear bit yields 0.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, holder.ticketPriceOriginal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        render.setView(holder, line(""));
        assertEquals("", holder.ticketPriceDiscount.getText().toString());
        assertEquals(0, holder.ticketPriceOriginal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
