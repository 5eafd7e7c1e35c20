/*
 * Holds a paid flag fixed at construction plus a writable param slot; isFailed returns the
 * negation of that flag.
 */
package com.draronia.thirdpartpay;

/**
 * 第三方支付结果。ThirdPartPayParam 由接收回调的一方放回，用来找到对应的订单。
 */
public class ThirdPayResult {
    public ThirdPartPayParam ThirdPartPayParam;

    private final boolean mIsPaid;

    public ThirdPayResult(boolean isPaid) {
        mIsPaid = isPaid;
    }

    public boolean isFailed() {
        return !mIsPaid;
    }
}
