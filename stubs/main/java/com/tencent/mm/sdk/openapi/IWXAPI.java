/*
 * Stand-in for WeChat's SDK (a payment and sign-in service, not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
