/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay, libammsdk.jar), which no
 * registry serves; it is billing. Only the fields the app sets.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
