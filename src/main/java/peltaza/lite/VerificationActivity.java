/*
 * Starts phone-number verification for the number passed in the intent and reports the outcome to
 * the caller as the activity result. Automatic verification signs in with the received credential
 * and finishes only once that sign-in completes. A verification failure finishes at once as not
 * verified.
 */
package peltaza.lite;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Verifies the "phonenumber" extra by phone sign-in, with the "method" extra shown, and returns
 * RESULT_OK when it is verified, RESULT_CANCELED when not.
 */
public class VerificationActivity extends MBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        String phoneNumber = getIntent().getStringExtra(ExotelLogin.INTENT_PHONENUMBER);
        String method = getIntent().getStringExtra(ExotelLogin.INTENT_METHOD);
        ((TextView) findViewById(R.id.tvverifynumber)).setText("Verifying " + phoneNumber + " by " + method);

        // Waits up to 60 seconds for automatic verification; passing this activity ties the
        // callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                        // Success here means the sign-in succeeded, not merely that the code was
                        // verified.
                        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(
                                VerificationActivity.this, task -> done(task.isSuccessful()));
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        done(false);
                    }
                });
    }

    private void done(boolean verified) {
        // The result must be set before finish for the caller to receive it.
        setResult(verified ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
