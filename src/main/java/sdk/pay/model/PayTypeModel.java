/*
 * One pay type from the server's list: its numeric code, which the pay calls take as mode, and its
 * name, which is empty when the server sends none.
 */
package sdk.pay.model;

/**
 * One pay type the server offers.
 */
public class PayTypeModel {
    private final int payType;
    private final String name;

    public PayTypeModel(int payType, String name) {
        this.payType = payType;
        this.name = name;
    }

    public int getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }
}
