/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, libammsdk.jar), which no
 * registry serves; it is billing. Only the member the app calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
