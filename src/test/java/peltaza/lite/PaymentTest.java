/*
 * Robolectric test of the payment screen's pay button. With the gateway's default result the
 * payment fails: a toast starting with Payment failed appears, the subscribe flag stays false and
 * the screen stays open. After the gateway's test status is set to success, the same click saves
 * the subscribe flag and starts the membership screen.
 */
package peltaza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.PrefManager;

/** MPaymentActivity's pay button through the payment gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void unpaidToastsAndPaidSavesMembership() {
        Activity a = Robolectric.buildActivity(MPaymentActivity.class).setup().get();
        PrefManager prefs = new PrefManager(a);
        a.findViewById(R.id.btnPay).performClick();
        // Idling the main looper lets the payment result callback run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        assertFalse(prefs.getPrefrences_bool(ConstantData.isSubscribe, false));
        assertFalse(a.isFinishing());

        PaytmPGService.setTestStatus("TXN_SUCCESS");
        try {
            a.findViewById(R.id.btnPay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Resetting the test status in finally keeps the success result from carrying over
            // into other tests.
            PaytmPGService.setTestStatus(null);
        }
        assertTrue(prefs.getPrefrences_bool(ConstantData.isSubscribe, false));
        assertEquals(mMemberShipActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
