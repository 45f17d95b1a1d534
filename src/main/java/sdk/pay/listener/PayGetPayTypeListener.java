/*
 * Receives the pay types from a pay-type or token answer, on the main thread.
 */
package sdk.pay.listener;

import java.util.List;

import sdk.pay.model.PayTypeModel;

public interface PayGetPayTypeListener {
    void onPayType(List<PayTypeModel> payTypes);
}
