/*
 * Drives the phone sign-in screens under Robolectric, with the app pointed at a media API server
 * that is started before each test. Each test opens a screen, types a number and taps Login or the
 * resend layout, then idles the main looper so posted work runs. It uses Waits.until while
 * verification finishes on other threads, until the screen ends with RESULT_OK. The checks read
 * the verification label, the field error, the timer, toasts and the PrefManager values the screen
 * stores: the login flag, the number with its country prefix, and the subscription flag the server
 * decides. Picking India in the country dialog changes the prefix from +1 to +91 for every later
 * send on that screen.
 */
package peltaza.lite;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.PrefManager;

/** ExotelLogin, MLoginActivity and VerificationActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Runs before every test, but TestServer.start only starts a server while peltaza.base_url is
     * unset, so later calls reuse the first server.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /** Opens the screen, types the number and taps Login. */
    private static Activity enter(Class<? extends Activity> screen, String number) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached before the field is filled.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ((EditText) a.findViewById(R.id.edit_login_phoneno)).setText(number);
        // performClick only runs the click handler; work the handler posts to the main looper
        // waits until the test idles it.
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /** Taps the view's centre through the window, as a finger would; true when the view took the touch. */
    private static boolean touch(Activity a, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (40, 300) sized 200 by 50 is touched at (140,
        // 325).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching through the decor view lets any view laid over the target take the touch
        // first, which a direct performClick would skip.
        View window = a.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Read between DOWN and UP, because UP releases the press; it is true only when the DOWN
        // reached this view.
        boolean pressed = view.isPressed();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return pressed;
    }

    /**
     * The list item reads "India (+91)" while the field afterwards shows "India (91)", without the
     * plus sign.
     */
    private static void pickIndia(Activity a) {
        a.findViewById(R.id.edit_login_country).performClick();
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        picker.clickOnItem(Arrays.asList(picker.getItems()).indexOf("India (+91)"));
        assertEquals("India (91)", text(a, R.id.edit_login_country));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tenDigitsSignInAndServerDecidesSubscription() {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Both numbers go through the same flow; only the subscription flag the server returns is
        // expected to differ.
        for (String number : new String[]{"5550000009", "5550000001"}) {
            Activity a = enter(ExotelLogin.class, number);
            // With no country picked the label puts +1 before the number.
            assertEquals("Verify +1" + number, text(a, R.id.tvverifynumber));
            shadowOf(Looper.getMainLooper()).idle();
            // After one idle the countdown shows minutes 00 and some seconds.
            assertTrue(text(a, R.id.tvTimer).matches("00:\\d+"));
            // Verification ends off the main thread; the wait keeps idling the looper until the
            // activity calls finish.
            Waits.until(a::isFinishing);
            assertEquals(RESULT_OK, shadowOf(a).getResultCode());
            // isUserLogedOut with the "isLogin" key returns true here, after a successful sign-in.
            assertTrue(prefs.isUserLogedOut("isLogin"));
            assertEquals("+1" + number, prefs.getPrefrences("mobno"));
            // Only +15550000001 is in the server's subscribers.
            assertEquals(number.endsWith("1"), prefs.getPrefrences_bool(ConstantData.isSubscribe, false));
        }
    }

    @Test
    public void shortNumberRefusedFailedVerificationResendAndCountryPicker() {
        // Nine digits: one fewer than the ten this screen accepts.
        Activity a = enter(ExotelLogin.class, "555000000");
        EditText field = a.findViewById(R.id.edit_login_phoneno);
        shadowOf(Looper.getMainLooper()).idle();
        // Refused on the screen itself: the field gets an error, the verify label stays empty and
        // no toast is raised.
        assertEquals("Enter Valid Mobile Number", field.getError().toString());
        assertEquals("", text(a, R.id.tvverifynumber));
        assertNull(ShadowToast.getLatestToast());
        // Ten characters containing letters are refused the same way.
        field.setText("12345abcde");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("", text(a, R.id.tvverifynumber));

        // Ten characters with no letter pass this screen's check; the sign-in rejects "+1555-000-01".
        field.setText("555-000-01");
        a.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure arrives as a toast once the looper runs the posted result.
        assertEquals("Verification failed or not valid mobile number entered", ShadowToast.getTextOfLatestToast());
        // After the failure the timer is hidden and the field enabled again, so the user can
        // retry.
        assertEquals(View.GONE, a.findViewById(R.id.tvTimer).getVisibility());
        assertTrue(field.isEnabled());

        pickIndia(a);
        field.setText("555.444.33");
        // The resend layout sends with the field's current text without going through Login; the
        // label shows +91 joined to the number exactly as typed, dots included.
        a.findViewById(R.id.lyout_resendSMS).performClick();
        assertEquals("Verify +91555.444.33", text(a, R.id.tvverifynumber));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvTimer).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        // The verification panel stays below the form: the field and Login take a finger's touch.
        assertTrue(touch(a, field));
        field.setText("5550000002");
        assertTrue(touch(a, a.findViewById(R.id.btn_login)));
        shadowOf(Looper.getMainLooper()).idle();
        // The prefix stays +91 for this send, since the country was picked earlier on this screen.
        assertEquals("Verify +915550000002", text(a, R.id.tvverifynumber));
        Waits.until(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        // The stored number carries the picked prefix.
        assertEquals("+915550000002", new PrefManager(a).getPrefrences("mobno"));
    }

    /** The code is not detected: a resend sends a new one, and only the new one typed signs in. */
    @Test
    public void chosenCountryResendAndTypedCodeOnBothScreens() {
        // With automatic retrieval off the code must be typed; the finally block turns it back on
        // so later tests start from the default.
        PhoneAuthProvider.setAutoRetrieval(false);
        try {
            // Both sign-in layouts run the same steps and must give the same results.
            for (Class<? extends Activity> screen : Arrays.asList(ExotelLogin.class, MLoginActivity.class)) {
                Activity a = Robolectric.buildActivity(screen).setup().get();
                pickIndia(a);
                ((EditText) a.findViewById(R.id.edit_login_phoneno)).setText("5550000004");
                a.findViewById(R.id.btn_login).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("Verify +915550000004", text(a, R.id.tvverifynumber));
                // Kept so the test can show the first code is refused once a resend has issued a
                // new one.
                String first = PhoneAuthProvider.lastSmsCode();
                a.findViewById(R.id.lyout_resendSMS).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Each send issues a different code.
                assertNotEquals(first, PhoneAuthProvider.lastSmsCode());

                EditText code = a.findViewById(R.id.lineField);
                // Typing a code starts verification without a button; the old code fails with a
                // toast and the screen stays open.
                code.setText(first);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("Fail To Verify", ShadowToast.getTextOfLatestToast());
                assertFalse(a.isFinishing());
                // The newest code signs in and the screen finishes.
                code.setText(PhoneAuthProvider.lastSmsCode());
                Waits.until(a::isFinishing);
                assertEquals(RESULT_OK, shadowOf(a).getResultCode());
                assertEquals("+915550000004", new PrefManager(a).getPrefrences("mobno"));
            }
        } finally {
            PhoneAuthProvider.setAutoRetrieval(true);
        }
    }

    @Test
    public void secondLayoutRefusesLettersAndSignsIn() {
        // This layout refuses letters at once, with the error set before any idle.
        Activity a = enter(MLoginActivity.class, "12345abcde");
        EditText field = a.findViewById(R.id.edit_login_phoneno);
        assertEquals("Enter Valid Mobile Number", field.getError().toString());
        assertEquals("", text(a, R.id.tvverifynumber));

        field.setText("5550000002");
        a.findViewById(R.id.btn_login).performClick();
        // The field is disabled while verification runs.
        assertFalse(field.isEnabled());
        assertEquals("Verify +15550000002", text(a, R.id.tvverifynumber));
        Waits.until(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("+15550000002", new PrefManager(a).getPrefrences("mobno"));
        // This number also comes back with the subscription flag set.
        assertTrue(new PrefManager(a).getPrefrences_bool(ConstantData.isSubscribe, false));
    }

    @Test
    public void verificationScreenAnswersOkOnlyForWellFormedNumber() {
        // The number and method reach VerificationActivity as intent extras; "abc" must finish
        // cancelled and the well-formed number OK.
        for (String number : new String[]{"+15550000001", "abc"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                    .putExtra("phonenumber", number).putExtra("method", "sms");
            Activity a = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
            // The label joins number and method as "Verifying <number> by <method>".
            assertEquals("Verifying " + number + " by sms", text(a, R.id.tvverifynumber));
            Waits.until(a::isFinishing);
            assertEquals(number.equals("abc") ? RESULT_CANCELED : RESULT_OK, shadowOf(a).getResultCode());
        }
    }
}
