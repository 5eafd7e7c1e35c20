/*
 * Keeps one eagerly created Observable, shared by every payment type, that carries results from
 * the pay classes to their observers.
 */
package com.draronia.thirdpartpay;

import java.util.Observable;

/**
 * 支付结果总线：支付方的回答在主线程 post 到这里，再交给 pay 时登记的 observer。
 * 每个结果只送一次，送完即清空登记。
 */
public class PayEventBus extends Observable {

    private static PayEventBus sInstance = new PayEventBus();

    public static PayEventBus getInstance() {
        return sInstance;
    }

    public void post(ThirdPayResult result) {
        // Needed first, because Observable.notifyObservers skips delivery unless the changed flag
        // is set.
        setChanged();
        notifyObservers(result);
        deleteObservers();
    }
}
