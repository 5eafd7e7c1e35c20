/*
 * Holds the latest computed TicketPrice, starting from a fresh one, and passes each saved price to
 * observers as the notify argument.
 */
package com.draronia.abcustombus.prebook;

import com.draronia.abcustombus.types.TicketPrice;

import java.util.Observable;

public class TicketPriceDB extends Observable{

    private TicketPrice mTicketPrice = new TicketPrice();

    public void savePrice(TicketPrice price) {
        mTicketPrice = price;
        // Without setChanged, Observable.notifyObservers would notify no one.
        setChanged();
        notifyObservers(mTicketPrice);
    }

    public TicketPrice getPrice() {
      return mTicketPrice;
    }
}
