/*
 * Base for Pay implementations. It keeps the six server settings in package-private fields, which
 * the requester d reads for every request. It forwards errors and pay parameters to the single
 * PayUtilCallBack given at construction.
 */
package sdk.pay;

import android.text.TextUtils;

import java.util.Arrays;

import sdk.pay.listener.Pay;
import sdk.pay.listener.PayUtilCallBack;

/**
 * Holds the six settings and the callback that every Pay implementation needs.
 */
public abstract class b_2 implements Pay {
    String nameSpace;
    String domain;
    String appid;
    String appSecret;
    String version;
    String platform;
    private final PayUtilCallBack payUtilCallBack;

    b_2(String nameSpace, String domain, String appid, String appSecret, String version, String platform, PayUtilCallBack payUtilCallBack) {
        setPayParam(nameSpace, domain, appid, appSecret, version, platform);
        this.payUtilCallBack = payUtilCallBack;
    }

    /**
     * Sets nameSpace, domain, appid, appSecret, version and platform, in that order. A missing
     * one is set to null.
     */
    @Override // sdk.pay.listener.Pay
    public void setPayParam(String... params) {
        // copyOf pads a short array with nulls and drops anything past the sixth, so
        // setPayParam("a", "b") leaves appid through platform null.
        String[] settings = Arrays.copyOf(params, 6);
        this.nameSpace = settings[0];
        this.domain = settings[1];
        this.appid = settings[2];
        this.appSecret = settings[3];
        this.version = settings[4];
        this.platform = settings[5];
    }

    /**
     * True when all six settings are non-empty.
     */
    public boolean h() {
        for (String setting : new String[]{nameSpace, domain, appid, appSecret, version, platform}) {
            // isEmpty is true for null and "", so an empty appSecret fails the check while " "
            // passes.
            if (TextUtils.isEmpty(setting)) {
                return false;
            }
        }
        return true;
    }

    public void c(String message) {
        payUtilCallBack.onPayException(message);
    }

    void onPayParam(String payParam) {
        payUtilCallBack.onPayParam(payParam);
    }
}
