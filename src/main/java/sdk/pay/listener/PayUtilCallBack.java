/*
 * Reports SDK errors as message text and hands on raw pay parameters as JSON text.
 */
package sdk.pay.listener;

public interface PayUtilCallBack {
    void onPayException(String message);

    void onPayParam(String payParam);
}
