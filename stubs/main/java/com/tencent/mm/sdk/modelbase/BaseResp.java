/*
 * Stand-in for WeChat's SDK (a payment and sign-in service, not rebuilt here): a response that
 * WeChat hands back to the app, with its result code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
