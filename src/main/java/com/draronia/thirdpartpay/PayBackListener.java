/*
 * Callback that receives a ThirdPayResult when a third-party payment returns.
 */
package com.draronia.thirdpartpay;

public interface PayBackListener {
    void onPayBack(ThirdPayResult result);
}
