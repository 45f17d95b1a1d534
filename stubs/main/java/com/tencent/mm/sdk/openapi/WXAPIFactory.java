/*
 * Stand-in for WeChat's SDK (a payment and sign-in service, not rebuilt here). Its IWXAPI reads a
 * response from the intent's extras RESP_TYPE and RESP_ERR_CODE and hands it to onResp; a missing
 * code counts as not paid (-1).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {

    public static final String RESP_TYPE = "wxstub_resp_type";
    public static final String RESP_ERR_CODE = "wxstub_resp_err_code";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                final int type = intent.getIntExtra(RESP_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(RESP_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
