package com.draronia.thirdpartpay;

/**
 * 支付方式，与下单时的 payway 一致：1 微信支付，2 支付宝。
 */
public class PayType {
    public static final int ALI = 2;

    public static boolean isAli(int payType) {
        return payType == ALI;
    }
}
