package com.draronia.thirdpartpay;

import java.util.Observer;

/**
 * 第三方支付接口。pay 把订单交给支付方；支付方的结果经 PayEventBus 回到 observer，
 * update(PayEventBus, ThirdPayResult)。
 */
public interface ThirdPartPay {
    void pay(ThirdPartPayParam param, Observer observer) throws Exception;
}
