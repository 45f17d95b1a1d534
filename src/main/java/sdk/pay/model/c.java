/*
 * Carries one order from the token answer to the pay page. tokenId, payUrl and openUrl are fixed
 * when the order is built, while payType, the WeChat H5 flag and the started flag can change
 * later. c.e sets the started flag through a(boolean), and c drops the whole model in its a().
 */
package sdk.pay.model;

/**
 * The pay model of one order, built from the server's answer.
 */
public class c {
    private final String tokenId;
    private final String payUrl;
    private final String openUrl;
    private int payType;
    //微信H5
    private boolean wechatH5;
    //已发起支付
    private boolean started;

    public c(String tokenId, String payUrl, String openUrl, int payType, boolean wechatH5) {
        this.tokenId = tokenId;
        this.payUrl = payUrl;
        this.openUrl = openUrl;
        this.payType = payType;
        this.wechatH5 = wechatH5;
    }

    public String i() {
        return tokenId;
    }

    public String l() {
        // Empty when the token answer had no payUrl, because c builds this with optString.
        return payUrl;
    }

    /**
     * "1" opens the pay url in the in-app page.
     */
    public String k() {
        return openUrl;
    }

    public int q() {
        return payType;
    }

    public void a(int payType) {
        this.payType = payType;
    }

    public boolean b() {
        return wechatH5;
    }

    public void b(boolean wechatH5) {
        this.wechatH5 = wechatH5;
    }

    public boolean a() {
        return started;
    }

    public void a(boolean started) {
        this.started = started;
    }
}
