/*
 * Callback contract for views that redraw themselves on request.
 */
package com.draronia.abcustombus.prebook;

public interface TicketFactorRender {

    public void refresh();
}
