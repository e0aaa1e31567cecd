/*
 * Runs a fixed-price membership payment through the payment gateway SDK when the pay button is
 * tapped. Each tap builds a fresh order from the stored mobile number and picks the staging or
 * production service from the application's environment. It then hands control to the gateway. The
 * gateway's callback either records the subscription in preferences and moves to the membership
 * screen, or reports the failure or cancellation with a toast.
 */
package peltaza.lite;

import android.content.Intent;
import android.os.Bundle;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;

import peltaza.lite.PayUMoney.AppEnvironment;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.PrefManager;

/**
 * The membership plan and its payment. A paid answer from the gateway saves the subscription and
 * opens the membership screen, which restarts the app with it.
 */
public class MPaymentActivity extends MBaseActivity {
    /**
     * Sent as the gateway's TXN_AMOUNT string, so it keeps the two-decimal form.
     */
    private static final String AMOUNT = "99.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initBack();
        setTitleText(getString(R.string.payment_title));
        findViewById(R.id.btnPay).setOnClickListener(v -> pay());
    }

    private void pay() {
        // The order id is ORDER followed by the current epoch milliseconds, and the same id is
        // also put into the callback URL below.
        String orderId = "ORDER" + System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("ORDER_ID", orderId);
        params.put("CUST_ID", new PrefManager(this).getPrefrences("mobno"));
        params.put("TXN_AMOUNT", AMOUNT);
        params.put("CALLBACK_URL", String.format(BuildConfig.PAYTM_CALLBACK_URL, orderId));

        PaytmPGService service = DemoApplication.getApplication().getAppEnvironment() == AppEnvironment.STAGING
                ? PaytmPGService.getStagingService() : PaytmPGService.getProductionService();
        // The order must be initialized on the service before the transaction is started on it.
        service.initialize(new PaytmOrder(params), null);
        service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                // Only the exact status TXN_SUCCESS counts as paid; any other status, including a
                // missing one, shows the gateway's RESPMSG instead.
                if ("TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
                    new PrefManager(MPaymentActivity.this).savePrefrences(ConstantData.isSubscribe, true);
                    startActivity(new Intent(MPaymentActivity.this, mMemberShipActivity.class));
                    finish();
                } else {
                    showToast("Payment failed: " + inResponse.getString("RESPMSG"));
                }
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                showToast("Payment cancelled: " + inErrorMessage);
            }
        });
    }
}
