/*
 * Declares the payment operations an implementation offers: getting pay types as a list or through
 * a listener, requesting a token, paying with a mode, querying status, and release via destroy.
 */
package sdk.pay.listener;

import java.util.List;

import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;

public interface Pay {
    List<PayTypeModel> getPayTypeModels();

    void getPayTypes(PayGetPayTypeListener listener);

    void pay(TokenParam params, final int mode);

    void getPayStatus(PayGetPayStatusListener listener);

    void destroy();

    void setPayParam(String... params);

    void getToken(TokenParam params, PayGetPayTypeListener payGetPayTypeListener);

    void getToken(TokenParam params, int mode);

    void getPayParam(int mode);
}
