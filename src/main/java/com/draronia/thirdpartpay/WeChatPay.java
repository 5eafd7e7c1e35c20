/*
 * Launches WeChat Pay from the server's prepay data. pay registers the observer first, so the
 * immediate failure post reaches it. When sendReq succeeds, this class posts nothing.
 */
package com.draronia.thirdpartpay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Observer;

/**
 * 微信支付，用服务器下单时给出的预支付信息调起微信。
 */
class WeChatPay implements ThirdPartPay {

    @Override
    public void pay(ThirdPartPayParam param, Observer observer) throws Exception {
        PayEventBus.getInstance().addObserver(observer);
        IWXAPI api = WXAPIFactory.createWXAPI(param.mActivity, null);
        PayReq req = new PayReq();
        req.prepayId = param.mPerPayId;
        req.nonceStr = param.nonceStr;
        req.timeStamp = param.timeStamp;
        // Fixed package value for the request; every other field is copied unchanged from the
        // param.
        req.packageValue = "Sign=WXPay";
        req.sign = param.sign;
        // 调不起微信（例如未安装）时 sendReq 返回 false，按未支付回调
        if (!api.sendReq(req)) {
            PayEventBus.getInstance().post(new ThirdPayResult(false));
        }
    }
}
