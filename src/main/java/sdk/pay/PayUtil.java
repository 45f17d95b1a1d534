/*
 * Public payment entry point that forwards each Pay call to one implementation object created in
 * the constructor. The two shorter constructors chain to the full one with a null name space,
 * domain, app id, secret, version and platform, and the two-argument one also passes debug false.
 * pay, both getToken overloads, getPayParam, getPayTypes and getPayTypeModels first check
 * payImpl.h(); when it is false they pass INIT_PARAMS_ERROR's message to payImpl.c instead of
 * forwarding. destroy, getPayStatus and setPayParam forward without that check.
 */
package sdk.pay;

import android.app.Activity;

import java.util.List;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.listener.Pay;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;

public class PayUtil implements Pay {

    /**
     * Created once per PayUtil and never replaced.
     */
    private b_2 payImpl;

    public PayUtil(Activity context, String nameSpace, String domain, String appid, String appSecret, String version, String platform, PayUtilCallBack payUtilCallBack, boolean debug) {
        this.payImpl = new c(context, nameSpace, domain, appid, appSecret, version, platform, payUtilCallBack, debug);
    }

    public PayUtil(Activity context, PayUtilCallBack payUtilCallBack) {
        this(context, payUtilCallBack, false);
    }

    public PayUtil(Activity context, PayUtilCallBack payUtilCallBack, boolean debuggable) {
        // Every string setting is passed as null.
        this(context, null, null, null, null, null, null, payUtilCallBack, debuggable);
    }

    @Override // sdk.pay.listener.Pay
    public void destroy() {
        this.payImpl.destroy();
    }

    @Override // sdk.pay.listener.Pay
    public void getPayParam(int payType) {
        if (this.payImpl.h()) {
            this.payImpl.getPayParam(payType);
        } else {
            this.payImpl.c(PayExceptionType.INIT_PARAMS_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void getPayStatus(PayGetPayStatusListener getPayStatusListener) {
        this.payImpl.getPayStatus(getPayStatusListener);
    }

    @Override // sdk.pay.listener.Pay
    public List<PayTypeModel> getPayTypeModels() {
        if (this.payImpl.h()) {
            return this.payImpl.getPayTypeModels();
        }
        // When the check fails, the error goes to payImpl.c and the caller gets null, so callers
        // must handle a null list.
        this.payImpl.c(PayExceptionType.INIT_PARAMS_ERROR.getMessage());
        return null;
    }

    @Override // sdk.pay.listener.Pay
    public void getPayTypes(PayGetPayTypeListener getPayTypeListener) {
        if (this.payImpl.h()) {
            this.payImpl.getPayTypes(getPayTypeListener);
        } else {
            this.payImpl.c(PayExceptionType.INIT_PARAMS_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void getToken(TokenParam tokenParam, int payType) {
        // Takes the same path as pay, including the h() check; it never reaches payImpl.getToken.
        pay(tokenParam, payType);
    }

    @Override // sdk.pay.listener.Pay
    public void getToken(TokenParam tokenParam, PayGetPayTypeListener getPayTypeListener) {
        if (this.payImpl.h()) {
            this.payImpl.getToken(tokenParam, getPayTypeListener);
        } else {
            this.payImpl.c(PayExceptionType.INIT_PARAMS_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void pay(TokenParam tokenParam, int payType) {
        if (this.payImpl.h()) {
            this.payImpl.pay(tokenParam, payType);
        } else {
            this.payImpl.c(PayExceptionType.INIT_PARAMS_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void setPayParam(String... params) {
        // Forwarded without the h() check, so it can run before the checked calls are let through.
        this.payImpl.setPayParam(params);
    }
}
