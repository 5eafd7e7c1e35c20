/*
 * Mutable holder with public fields: AliPay reads the activity, order number and amount, and
 * WeChatPay reads the activity and the prepay fields.
 */
package com.draronia.thirdpartpay;

import android.app.Activity;

/**
 * 第三方支付参数，由服务器下单结果填入。mExtra 保存调用者自己的下单结果，支付回调后再取回。
 */
public class ThirdPartPayParam {
    public Activity mActivity;
    public Object mExtra;
    // 待支付金额
    public int mNoPay;
    // 订单号
    public String mOrderNo;
    // 以下为微信支付的预支付信息
    public String mPerPayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
