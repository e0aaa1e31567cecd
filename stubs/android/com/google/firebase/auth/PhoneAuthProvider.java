/**
 * Stand-in for Firebase Auth's phone verification: no SMS is sent. A well-formed number
 * ("+" and 8 to 15 digits) gets onCodeSent with a random 6-digit code, which the "SMS" puts in
 * lastSmsCode(), and then onVerificationCompleted unless a test turned auto-retrieval off; any
 * other number gets onVerificationFailed. As in Firebase, a repeat request for the same number
 * from the same callbacks within the timeout sends no new code unless it passes the resend token
 * of that request. Callbacks run on the main looper.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Pattern NUMBER = Pattern.compile("\\+\\d{8,15}");
    private static final Map<String, PhoneAuthCredential> SENT = new HashMap<>();

    private static boolean autoRetrieval = true;
    private static String lastSmsCode;

    private final Random random = new Random();
    private OnVerificationStateChangedCallbacks lastCallbacks;
    private String lastNumber;
    private ForceResendingToken lastToken;
    private long lastExpiry;

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** Test hook: with auto-retrieval off, the code must be typed, as when the SMS is not detected. */
    public static void setAutoRetrieval(boolean on) {
        autoRetrieval = on;
    }

    /** The code of the last "SMS" sent, as the phone would receive it. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** A credential for a typed code; sign-in refuses it unless it is the code sent under that id. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        PhoneAuthCredential sent = SENT.get(verificationId);
        return new PhoneAuthCredential(sent != null && sent.getSmsCode().equals(smsCode) ? sent.phoneNumber : null, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !NUMBER.matcher(phoneNumber).matches()) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("Invalid phone number format")));
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (callbacks == lastCallbacks && phoneNumber.equals(lastNumber) && now < lastExpiry && token != lastToken) {
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        ForceResendingToken resendToken = new ForceResendingToken();
        lastCallbacks = callbacks;
        lastNumber = phoneNumber;
        lastToken = resendToken;
        lastExpiry = now + unit.toMillis(timeout);
        lastSmsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        PhoneAuthCredential credential = new PhoneAuthCredential(phoneNumber, lastSmsCode);
        SENT.put(verificationId, credential);
        main.post(() -> callbacks.onCodeSent(verificationId, resendToken));
        if (autoRetrieval) {
            main.post(() -> callbacks.onVerificationCompleted(credential));
        }
    }

    /** Handed to onCodeSent; passed back, it makes a repeat request send a new code. */
    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
