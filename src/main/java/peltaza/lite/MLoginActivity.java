/*
 * Signs a user in by phone number with Firebase phone authentication and hands the caller a
 * RESULT_OK once sign-in has finished. The login button checks the typed number, then
 * StartPhoneNumberVerification shows the verification panel, starts a countdown and asks Firebase
 * for an SMS. The shared callbacks either get a credential straight away or store a verification
 * id that a typed code is later checked against. signWithCredential saves the login and the
 * number, then finishes or first asks the server about a subscription. A second path reads a
 * result from VerificationActivity and saves the number from the form fields instead.
 */
package peltaza.lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aquery.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.poovam.pinedittextfield.LinePinField;
import com.rilixtech.widget.countrycodepicker.Country;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import peltaza.lite.Helper.SplashList;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.PrefManager;
import peltaza.lite.utils.ServerUtils;

/**
 * mVerificationId is set by onCodeSent and cleared by onVerificationCompleted, and the typed-code
 * path reads it; mResendToken from onCodeSent goes into every later verifyPhoneNumber call;
 * countDownTimer is replaced on each verification start.
 */
public class MLoginActivity extends AppCompatActivity {
    /**
     * INTENT_PHONENUMBER and INTENT_METHOD are the extra keys openActivity puts on the
     * VerificationActivity intent.
     */
    public static final String FLASHCALL = "flashcall";
    public static final String INTENT_METHOD = "method";
    public static final String INTENT_PHONENUMBER = "phonenumber";
    /**
     * phoneno holds the full number last passed to StartPhoneNumberVerification and is shown in
     * the panel texts; IMEI is read from the "deviceID" preference in onCreate.
     */
    String phoneno, IMEI,mVerificationId;
    LinePinField otp_view;
    CountryCodePicker ccp;
    EditText edit_mobno, edit_country;
    Button btn_login,btn_login2;
    RelativeLayout lyout_login, lyout_timeout;
    LinearLayout lyout_resendSMS, lyout_call;
    TextView tvverifynumber, tvDesc, tvCallme;
    ProgressDialog progressDialog;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    FirebaseAuth mAuth;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // The dialog cannot be cancelled by the user, so each sign-in outcome and the subscription
        // response dismiss it in code.
        progressDialog = new ProgressDialog(MLoginActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Loading");
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        edit_mobno = findViewById(R.id.edit_login_phoneno);
        edit_country = findViewById(R.id.edit_login_country);
        lyout_login = findViewById(R.id.lyout_login);
        lyout_timeout = findViewById(R.id.lyout_timeout);
        lyout_resendSMS = findViewById(R.id.lyout_resendSMS);
        lyout_call = findViewById(R.id.lyout_call);
        tvverifynumber = findViewById(R.id.tvverifynumber);
        tvDesc = findViewById(R.id.tvDesc);
        tvCallme = findViewById(R.id.tvCallme);
        otp_view = findViewById(R.id.lineField);
        ccp = findViewById(R.id.ccp);
        btn_login = findViewById(R.id.btn_login);
        // Swallows clicks on the verification panel, which sits below the form
        lyout_timeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mAuth = FirebaseAuth.getInstance();
        // Sets the language Firebase uses for the verification messages it sends.
        mAuth.setLanguageCode("en"); //language code
        // This one callbacks object is handed to every verifyPhoneNumber call, including resends.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                mVerificationId = null; // done: the typed-code path has nothing left to verify
                // The try keeps a failure while filling the pin field from blocking the sign-in
                // below.
                try
                {
                    otp_view.setText(phoneAuthCredential.getSmsCode() + "");
                }
                catch (Exception e)
                {
                    Log.e("err",e.getStackTrace()+"");
                }
                signWithCredential(phoneAuthCredential);

            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                Log.i("ERRR", "" + e.fillInStackTrace());
                btn_login.setEnabled(true);
                edit_mobno.setEnabled(true);
                Toast.makeText(MLoginActivity.this, "Verification failed or not valid mobile number entered", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken token) {
                Toast.makeText(MLoginActivity.this, "OTP Sent",Toast.LENGTH_LONG).show();
                mVerificationId = verificationId;
                mResendToken = token;
                super.onCodeSent(verificationId, token);
            }
        };
        // Shows the picker's default code, for example "+1". After a pick, the field shows the
        // country name and code instead.
        edit_country.setText(ccp.getDefaultCountryCodeWithPlus() + "");
        edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ccp.callOnClick();
                // The listener is set on each click and replaces the one set before.
                ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
                    @Override
                    public void onCountrySelected(Country selectedCountry) {
                        edit_country.setText(selectedCountry.getName() + " (" + selectedCountry.getPhoneCode() + ")");
                    }
                });
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly ten characters are required here, so isValidMobile's 7 to 13 range adds
                // only its letter check. For example, "55512abcde" has ten characters but is
                // rejected for its letters.
                if (edit_mobno.getText().toString().length() != 10) {
                    edit_mobno.setError("Enter Valid Mobile Number");
                    edit_mobno.requestFocus();
                    return;
                } else {
                    if (isValidMobile(edit_mobno.getText().toString())) {
                        // The picker's code is prefixed, so "+1" and "5551234567" are sent as
                        // "+15551234567".
                        StartPhoneNumberVerification(ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                        // The field stays locked during verification and is re-enabled on the
                        // failure paths.
                        edit_mobno.setEnabled(false);
                    } else {
                        edit_mobno.setError("Enter Valid Mobile Number");
                        edit_mobno.requestFocus();
                        return;
                    }
                }
            }
        });
        lyout_resendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend uses whatever the field holds now and passes the stored resend token.
                StartPhoneNumberVerification(ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
            }
        });
        // A code typed in full signs in with the id from onCodeSent, for when the SMS is not
        // detected automatically.
        otp_view.setOnTextCompleteListener(code -> {
            if (mVerificationId != null) {
                signWithCredential(PhoneAuthProvider.getCredential(mVerificationId, code));
            }
            return true;
        });
        // IMEI below is only logged in the shown code.
        lyout_call.setVisibility(View.GONE);
        IMEI = new PrefManager(MLoginActivity.this).getPrefrences("deviceID");
        Log.e("imei-->>", IMEI);
    }

    /**
     * Results from VerificationActivity come back to onActivityResult under the same request code
     * 5245.
     */
    private void openActivity(String phoneNumber, String method) {
        Intent intent = new Intent(MLoginActivity.this, VerificationActivity.class);
        intent.putExtra(INTENT_PHONENUMBER, phoneNumber);
        intent.putExtra(INTENT_METHOD, method);
        startActivityForResult(intent, 5245);
    }

    /**
     * Takes the network country ISO, parses a fixed national number in that region to find its
     * calling code, and writes "+" and that code into the mobile field. If parsing fails, the
     * error is printed and the field is left unchanged.
     */
    private void setCountryCode() {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        final String simCountryIso = telephonyManager.getNetworkCountryIso();
        Log.e("CountryCode", simCountryIso + "");
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse("9876543210", simCountryIso.toUpperCase());
            Log.e("CountryCode", numberProto.getCountryCode() + "");
            edit_mobno.setText("+" + numberProto.getCountryCode());
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

    }


    /**
     * Both the auto-completed credential and the typed-code credential end up here, and the
     * listener is tied to this activity.
     */
    public void signWithCredential(PhoneAuthCredential credential) {


        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(MLoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // On success, the phone number Firebase reports for the user is what
                            // gets stored, not the typed text.
                            FirebaseUser user = task.getResult().getUser();

                            progressDialog.dismiss();
                            new PrefManager(MLoginActivity.this).saveLogin("isLogin", true);
                            new PrefManager(MLoginActivity.this).savePrefrences("mobno", user.getPhoneNumber());
                            ConstantData.setLoginUserData(MLoginActivity.this, ConstantData.KEY_MOBILE_NO, user.getPhoneNumber());
                            SetData(user);
                            // Despite its name, Url holds the stored mobile number, which
                            // CheckIsSubscribed sends as a query value.
                            final String  Url = ConstantData.getLoginUserData(MLoginActivity.this, ConstantData.KEY_MOBILE_NO);

                            // Once a subscription has been saved, later logins skip the server
                            // call and finish at once.
                            if (!new PrefManager(MLoginActivity.this).getPrefrences_bool(ConstantData.isSubscribe,false)) {
                                CheckIsSubscribed(Url);
                            } else {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        } else {
                            // Failure restores the inputs so verification can be retried.
                            btn_login.setEnabled(true);
                            edit_mobno.setEnabled(true);
                            progressDialog.dismiss();
                            Toast.makeText(MLoginActivity.this, "Fail To Verify", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }
    /**
     * Sends a GET to SplashUrl with the mobile number as a query value. Every branch, including a
     * null response and any parse or null-field exception caught below, ends with RESULT_OK and
     * finish. Only a "success" type whose subscribed value is "1" or "true" (in any case) also
     * saves isSubscribe as true.
     */
    private void CheckIsSubscribed(String mobile) {

        new AQuery(this).ajax(ServerUtils.SplashUrl +"?mobile="+mobile).get().showLoading().response((json, status) -> {
            progressDialog.dismiss();
            if (json != null) {
                try{
                    SplashList itemList=new SplashList();
                    JsonParser parser=new JsonParser();
                    JsonElement mjson=parser.parse(json);
                    // The TypeToken subclass carries the SplashList type for Gson to deserialize
                    // into.
                    Type listType = new SplashListType().getType();
                    itemList = new Gson().fromJson(mjson, listType);
                    if(itemList.getType().equalsIgnoreCase("success")){
                        if(itemList.getRes().getSubscribed().equalsIgnoreCase("1") || itemList.getRes().getSubscribed().equalsIgnoreCase("true")) {
                            new PrefManager(this).savePrefrences(ConstantData.isSubscribe,true);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();// for close this activity
                        }
                        else {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } catch (Exception e) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            else{
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * Exists only so a Type for SplashList can be built for Gson.
     */
    private class SplashListType extends TypeToken<SplashList> {}
    /**
     * Called right after isLogin is saved as true, and passes that same key to
     * PrefManager.isUserLogedOut.
     */
    private void SetData(FirebaseUser user) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        new PrefManager(this).isUserLogedOut("isLogin");

    }

    /**
     * Does the same as SetData on the VerificationActivity path, where no FirebaseUser is
     * available.
     */
    private void SetDataFlash(String mobileno) {
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        new PrefManager(this).isUserLogedOut("isLogin");

    }

    /**
     * Cancels any earlier timer so only one countdown updates the timer text. For example, 25400
     * ms left gives 25 and shows "00:25". The 60-second timeout passed to Firebase is separate
     * from this 30-second display. On the first call mResendToken is still null, so a normal SMS
     * is requested.
     */
    public void StartPhoneNumberVerification(String phoneNumber) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.tvTimer)).setText(String.format(Locale.US, "00:%02d", millisUntilFinished / 1000));
            }

            // When the countdown ends, the timer is hidden and the call layout becomes clickable
            // again.
            public void onFinish() {
                findViewById(R.id.tvTimer).setVisibility(View.GONE);
                findViewById(R.id.lyout_call).setClickable(true);
                tvCallme.setTextColor(Color.parseColor("#000000"));
            }
        };
        countDownTimer.start();
        phoneno = phoneNumber;

        // The call option stays unclickable and greyed out until the countdown finishes.
        findViewById(R.id.lyout_call).setClickable(false);
        tvCallme.setTextColor(Color.parseColor("#B0B0B0"));

        findViewById(R.id.tvTimer).setVisibility(View.VISIBLE);
        tvverifynumber.setText("Verify " + phoneno);
        tvDesc.setText("waiting to automatically detect an SMS sent to " + phoneno + ".");
        lyout_timeout.setVisibility(View.VISIBLE);

        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,60L, TimeUnit.SECONDS,MLoginActivity.this,mCallbacks,mResendToken);

    }
    /**
     * Rejects any string containing an ASCII letter, then accepts lengths 7 to 13. For example,
     * "12345" fails on length and "5551234567" passes. Digits, "+" and "-" are not checked any
     * further.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (!Pattern.matches(".*[a-zA-Z].*", phone)) {
            if (phone.length() > 6 && phone.length() <= 13) {
                check = true;
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Returns true as soon as any listed permission should show a rationale. An empty list gives
     * false.
     */
    private boolean needPermissionsRationale(List<String> missingPermissions) {
        for (String permission : missingPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the permissions not yet granted, in the order they were given.
     */
    private List<String> getMissingPermissions(final String[] requiredPermissions) {
        final List<String> missingPermissions = new ArrayList<>();
        for (final String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        } else {
            Toast.makeText(MLoginActivity.this, "Please allow permission to verify your number", Toast.LENGTH_LONG).show();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates this activity's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 5245) {
            if (resultCode == RESULT_OK) {
                new PrefManager(MLoginActivity.this).saveLogin("isLogin", true);
                new PrefManager(MLoginActivity.this).savePrefrences("mobno", ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                ConstantData.setLoginUserData(MLoginActivity.this, ConstantData.KEY_MOBILE_NO, ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                SetDataFlash(ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                final String Url = ConstantData.getLoginUserData(MLoginActivity.this, ConstantData.KEY_MOBILE_NO);
                if (!new PrefManager(MLoginActivity.this).getPrefrences_bool(ConstantData.isSubscribe,false)) {
                    CheckIsSubscribed(Url);
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                edit_mobno.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(MLoginActivity.this, "Fail To Verify", Toast.LENGTH_SHORT).show();

            }
        }
        // Passed on so other handlers of activity results still receive the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
