/*
 * Shared constants: integer codes 100, 99 and 0, a one-character flag, a key name, and Chinese UI
 * text for two buttons, a confirm label, a loading message and two numbered instructions.
 */
package sdk.pay.constant;

public class PayExternalConstant {
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 99;

    public static final int ZERO_CODE = 0;

    public final static String OPEN_URL = "1";

    public static final String FINISH_PAY = "未完成付款";
    public static final String UN_FINISH_PAY = "已完成付款";
    public static final String CONFIRM_PAY = "确认支付";

    public static final String PAY_STATUS = "payStatus";

    public static final String LOADING = "加载中...";
    public static final String TV_FINISH_PAY = "1.如果你已完成，请点击“已完成付款”。";
    public static final String TV_UN_FINISH_PAY = "2.如果你未完成，请点击“未完成付款”。";
}
