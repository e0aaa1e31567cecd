/** Stand-in for Firebase Auth: a verified phone number with its SMS code. */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String phoneNumber;
    private final String smsCode;

    PhoneAuthCredential(String phoneNumber, String smsCode) {
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
