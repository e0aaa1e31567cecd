/**
 * Stand-in for Firebase Auth's phone verification: no SMS is sent. A well-formed number
 * ("+" and 8 to 15 digits) gets onCodeSent and then onVerificationCompleted with a random
 * 6-digit code; any other number gets onVerificationFailed. Callbacks run on the main looper.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Pattern NUMBER = Pattern.compile("\\+\\d{8,15}");

    private final Random random = new Random();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !NUMBER.matcher(phoneNumber).matches()) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("Invalid phone number format")));
            return;
        }
        String smsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        PhoneAuthCredential credential = new PhoneAuthCredential(phoneNumber, smsCode);
        main.post(() -> callbacks.onCodeSent(UUID.randomUUID().toString(), new ForceResendingToken()));
        main.post(() -> callbacks.onVerificationCompleted(credential));
    }

    /** Handed to onCodeSent; nothing reads it here. */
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
