/**
 * Stand-in for Firebase Auth: signs in with a stand-in phone credential at once, as a real gms
 * Task; a credential for a wrong typed code fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No SMS is sent here, so the language of its text does not matter. */
    public void setLanguageCode(String languageCode) {
    }

    /** A completed task whose user has the credential's phone number. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.phoneNumber == null) {
            return Tasks.forException(new FirebaseException("The SMS code is invalid"));
        }
        FirebaseUser user = new FirebaseUser(credential.phoneNumber);
        return Tasks.forResult(() -> user);
    }
}
