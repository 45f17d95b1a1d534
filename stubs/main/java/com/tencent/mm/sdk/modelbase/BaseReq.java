/*
 * Stand-in for WeChat's SDK (a payment and sign-in service, not rebuilt here): a request that
 * WeChat hands to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
