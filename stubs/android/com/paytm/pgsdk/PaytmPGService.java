/**
 * Stand-in for the Paytm payment SDK: no payment can be made here, so every transaction is
 * answered unpaid (STATUS "TXN_FAILURE"), posted to the main looper, unless a test set a status.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    private static String testStatus;
    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** For tests only: the STATUS of the next answers, e.g. "TXN_SUCCESS"; null for unpaid. */
    public static void setTestStatus(String status) {
        testStatus = status;
    }

    /** The certificate is not used (callers pass null). */
    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        PaytmOrder order = this.order;
        String status = testStatus != null ? testStatus : "TXN_FAILURE";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (order == null) {
                callback.onTransactionCancel("Order not initialized", null);
                return;
            }
            Bundle response = new Bundle();
            response.putString("ORDER_ID", order.params.get("ORDER_ID"));
            response.putString("STATUS", status);
            response.putString("RESPMSG",
                    "TXN_SUCCESS".equals(status) ? "Txn Success" : "Payment not completed");
            callback.onTransactionResponse(response);
        });
    }
}
