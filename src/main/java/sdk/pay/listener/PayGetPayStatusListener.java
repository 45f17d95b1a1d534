/*
 * Receives the order's status, read from the server's "status" field.
 */
package sdk.pay.listener;

public interface PayGetPayStatusListener {
    void onPayStatus(int status);
}
