/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask, alipaySdk.jar), which no
 * registry serves; it is billing. It reaches no payment service: pay() always answers
 * resultStatus 4000 (订单支付失败), so every Alipay payment comes back unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
