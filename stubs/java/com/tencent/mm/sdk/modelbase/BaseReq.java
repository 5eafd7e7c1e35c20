/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase, libammsdk.jar), which no
 * registry serves; it is billing. Only the type the app's calls need.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
