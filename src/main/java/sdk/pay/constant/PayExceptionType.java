/*
 * Each constant carries the fixed text handed to onPayException, so callers tell errors apart by
 * comparing with getMessage().
 */
package sdk.pay.constant;

/**
 * The errors the SDK reports through PayUtilCallBack.onPayException, as their messages.
 */
public enum PayExceptionType {
    INIT_PARAMS_ERROR("初始化参数错误"),
    PAY_ERROR("支付失败"),
    NET_ERROR("网络错误");

    private final String message;

    PayExceptionType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
