package com.draronia.thirdpartpay;

public class ThirdPartPayFactory {

    /**
     * Any type that is not Alipay gets WeChat Pay, as ThirdPartPayView shows it.
     */
    public static ThirdPartPay create(int payType) {
        if (PayType.isAli(payType)) {
            return new AliPay();
        }
        return new WeChatPay();
    }
}
