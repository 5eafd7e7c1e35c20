/*
 * Pays an order through the Alipay SDK and reports the outcome on PayEventBus. pay registers the
 * observer, builds the order string from the param, and runs PayTask.pay on a new thread. The
 * answer is reduced to a paid flag and posted through the main-looper handler. The observer must
 * be registered before that post, because the bus delivers only to observers already present.
 */
package com.draronia.thirdpartpay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.draronia.common.util.Utils;

import java.util.Observer;

/**
 * 支付宝支付。PayTask.pay 会阻塞直到支付结束，所以在子线程调用，结果回到主线程再 post。
 */
class AliPay implements ThirdPartPay {

    // 支付宝返回的 resultStatus，9000 为支付成功
    private static final String RESULT_STATUS_PAID = "9000";

    /**
     * Bound to the main looper whatever thread creates AliPay, so the result post always runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void pay(final ThirdPartPayParam param, Observer observer) throws Exception {
        PayEventBus.getInstance().addObserver(observer);
        final String payInfo = getOrderInfo(param);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(param.mActivity);
                // Captured as final so the runnable posted to the main thread can read it after
                // the worker thread has finished.
                final String result = payTask.pay(payInfo);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PayEventBus.getInstance().post(new ThirdPayResult(isPaid(result)));
                    }
                });
            }
        }).start();
    }

    /**
     * 订单号和金额（分）来自服务器的下单结果，例如 mNoPay 1500 给出 total_fee="15.00"。
     */
    private String getOrderInfo(ThirdPartPayParam param) {
        StringBuffer sb = new StringBuffer();
        sb.append("out_trade_no=\"");
        sb.append(param.mOrderNo);
        sb.append("\"&total_fee=\"");
        sb.append(Utils.converFoatToString(param.mNoPay / 100.0, 2));
        sb.append("\"");
        return sb.toString();
    }

    /**
     * The answer reads like "resultStatus={9000};memo={...};result={...}".
     */
    private boolean isPaid(String result) {
        // A null answer counts as unpaid, and so does any status other than exactly 9000 inside
        // braces.
        return result != null && result.contains("resultStatus={" + RESULT_STATUS_PAID + "}");
    }
}
