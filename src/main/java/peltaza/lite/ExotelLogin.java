/*
 * A phone-number sign-in screen built on Firebase phone auth. The login button accepts a
 * 10-character number and calls StartPhoneNumberVerification, which starts a 30-second countdown
 * and asks Firebase to send an SMS. Firebase then either verifies on its own through
 * onVerificationCompleted or supplies a verification id that the pin field uses once a full code
 * is typed. Both routes lead to signWithCredential, which stores the login flag and the number. If
 * the stored subscribed flag is not set, CheckIsSubscribed asks the server, and every branch then
 * returns RESULT_OK and finishes. The result of VerificationActivity, request code 5245, goes
 * through the same storing and subscription steps in onActivityResult.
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

public class ExotelLogin extends AppCompatActivity {

    /**
     * edit_mobno holds only the local digits; the country code always comes from ccp.
     */
    EditText edit_mobno, edit_country;
    Button btn_login;
    Button btn_login2;
    TextView tvDesc, tvverifynumber, tvCallme;
    /**
     * lyout_timeout is made visible once verification starts.
     */
    RelativeLayout lyout_login, lyout_timeout;
    LinearLayout lyout_resendSMS, lyout_call;
    LinePinField otp_view;
    CountryCodePicker ccp;

    /**
     * Extra keys under which openActivity passes the number and method to VerificationActivity.
     */
    public final static String INTENT_PHONENUMBER = "phonenumber";
    public static final String INTENT_METHOD = "method";
    ProgressDialog progressDialog;

    /**
     * Read from preferences in onCreate and only logged in this class.
     */
    String IMEI;

    FirebaseAuth mAuth;
    /**
     * Set by onCodeSent and cleared by onVerificationCompleted. While it is null, a typed code is
     * ignored.
     */
    String mVerificationId;
    /**
     * Null for the first request. After onCodeSent it is passed to every later verifyPhoneNumber
     * call.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    /**
     * The full number of the most recent verification request; the status texts show it.
     */
    String phoneno;
    /**
     * The countdown of the current request. StartPhoneNumberVerification and onDestroy cancel it.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exotel_login);

        // Cannot be cancelled by the user. It is shown only by the call option and is dismissed by
        // the sign-in result, by the server reply in CheckIsSubscribed, or by a failed result from
        // VerificationActivity.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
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

        // A clickable overlay takes the taps, so they do not reach the views beneath it.
        lyout_timeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mAuth = FirebaseAuth.getInstance();
        // Sets the language Firebase uses for the SMS it sends.
        mAuth.setLanguageCode("en");

        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                // Done: the typed-code path below has nothing left to verify.
                mVerificationId = null;
                try {
                    // Firebase can return a null SMS code when it verifies without an SMS, and the
                    // field then shows "null". The try block keeps a failure here from stopping
                    // the sign-in below.
                    otp_view.setText("" + credential.getSmsCode());
                } catch (Exception e) {
                    Log.e("err", "" + e.getStackTrace());
                }
                signWithCredential(credential);

            }

            @Override
            public void onVerificationFailed(@NonNull FirebaseException e) {
                Log.i("ERRR", "" + e.fillInStackTrace());
                // Only the inputs are re-enabled; the countdown keeps running until it finishes.
                btn_login.setEnabled(true);
                edit_mobno.setEnabled(true);
                findViewById(R.id.tvTimer).setVisibility(View.GONE);
                Toast.makeText(ExotelLogin.this, "Verification failed or not valid mobile number entered", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {

                Toast.makeText(ExotelLogin.this, "OTP Sent", Toast.LENGTH_LONG).show();
                // The id signs in a typed code. The token makes a repeat verification send a new
                // SMS.
                mVerificationId = verificationId;
                mResendToken = forceResendingToken;
                super.onCodeSent(verificationId, forceResendingToken);

            }
        };


        // The field starts with the picker's default code. A country picked here also becomes the
        // prefix of the number sent for verification.
        edit_country.setText("" + ccp.getDefaultCountryCodeWithPlus());

        edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker. The listener is set again on each tap and replaces the
                // previous one. The field then shows "Name (code)" for display only; the number
                // sent is built from ccp, not from this text.
                ccp.callOnClick();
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
                // Exactly 10 characters are required first, so the 7-to-13 length check in
                // isValidMobile always passes here and only its letter check can reject. For
                // example, "98765abcde" is rejected by that letter check, and "987654321" is
                // rejected here.
                if (edit_mobno.getText().toString().length() != 10) {
                    edit_mobno.setError("Enter Valid Mobile Number");
                    edit_mobno.requestFocus();
                } else if (isValidMobile(edit_mobno.getText().toString())) {

                    // The country code and digits are joined with no separator. For example, a
                    // chosen code "+N" and "9876543210" become "+N9876543210".
                    StartPhoneNumberVerification(ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                } else {
                    edit_mobno.setError("Enter Valid Mobile Number");
                    edit_mobno.requestFocus();
                }

            }
        });


        lyout_resendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A resend runs no validation. It uses the current field text, and the stored
                // mResendToken makes Firebase send a new SMS.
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

        // Hidden at start. StartPhoneNumberVerification changes only whether it is clickable, not
        // whether it is visible.
        lyout_call.setVisibility(View.GONE);


        lyout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login button, this accepts 10 to 13 characters: a shorter entry fails
                // here and a longer one fails in isValidMobile.
                if (edit_mobno.getText().toString().length() < 10) {
                    edit_mobno.setError("Enter Valid Mobile Number");
                    edit_mobno.requestFocus();
                } else if (isValidMobile(edit_mobno.getText().toString())) {
                    progressDialog.show();
                    edit_mobno.setEnabled(false);
                } else {
                    edit_mobno.setError("Enter Valid Mobile Number");
                    edit_mobno.requestFocus();
                }


            }
        });

        IMEI = new PrefManager(this).getPrefrences("deviceID");
        Log.e("imei-->>", IMEI);
    }


    /**
     * Request code 5245 is the one onActivityResult matches.
     */
    private void openActivity(String phonenumber, String method) {
        Intent intent = new Intent(ExotelLogin.this, VerificationActivity.class);
        intent.putExtra(INTENT_PHONENUMBER, phonenumber);
        intent.putExtra(INTENT_METHOD, method);
        startActivityForResult(intent, 5245);

    }

    private void setCountryCode() {
        // Get the device's country ISO code from the network

        TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The network's ISO country code is lowercase or empty; parse needs an uppercase region.
        String countryCodeValue = tmgr.getNetworkCountryIso();
        Log.e("CountryCode","" + countryCodeValue);

        String phone = "9876543210";

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            // Only the calling code of the parsed number is used. An empty or unknown region makes
            // parse throw NumberParseException, and the field is then left unchanged.
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone,countryCodeValue.toUpperCase());

            Log.e("CountryCode","" + phoneNumber.getCountryCode() );

            edit_mobno.setText("+" + phoneNumber.getCountryCode());

        } catch (NumberParseException e)  {

            System.err.println("NumberParseException was thrown: " + e.toString());
        }

    }


    public void signWithCredential(PhoneAuthCredential credential) {
        // The listener is bound to this activity, so Firebase drops it when the activity stops and
        // no callback reaches a stopped screen.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            progressDialog.dismiss();
                            new PrefManager(ExotelLogin.this).saveLogin("isLogin", true);
                            // Stores the number as Firebase reports it, in international form with
                            // a leading '+'.
                            new PrefManager(ExotelLogin.this).savePrefrences("mobno", user.getPhoneNumber());
                            ConstantData.setLoginUserData(ExotelLogin.this, ConstantData.KEY_MOBILE_NO, user.getPhoneNumber());
                            SetData(user);

                            String mobileNo = ConstantData.getLoginUserData(ExotelLogin.this, ConstantData.KEY_MOBILE_NO);
                            // Once a past check has set isSubscribe, no further server call is
                            // made and the screen closes at once.
                            if (!new PrefManager(ExotelLogin.this).getPrefrences_bool(ConstantData.isSubscribe, false))
                                CheckIsSubscribed(mobileNo);
                            else {
                                Intent intent1 = new Intent();
                                setResult(RESULT_OK, intent1);
                                finish();
                            }

                        } else {
                            btn_login.setEnabled(true);
                            edit_mobno.setEnabled(true);
                            progressDialog.dismiss();
                            Toast.makeText(ExotelLogin.this, "Fail To Verify", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Every branch ends with RESULT_OK and finish, so a caller cannot learn the subscription from
     * the result. It lives only in the isSubscribe preference, which is set only when type is
     * "success" and subscribed is "1" or "true", ignoring case.
     */
    private void CheckIsSubscribed(String mobileNo) {
        new AQuery(ExotelLogin.this)
                .ajax(ServerUtils.SplashUrl + "?mobile=" + mobileNo)
                .get().showLoading().response((response, error) -> {
            progressDialog.dismiss();
            if (response != null) {
                try {
                    SplashList banner = new SplashList();
                    JsonParser jp = new JsonParser();
                    // The reply is parsed into a tree and then mapped to SplashList. The object
                    // created on the line above is replaced.
                    JsonElement je = jp.parse(response);
                    Type listType = new TypeToken<SplashList>() {
                    }.getType();
                    banner = new Gson().fromJson(je, listType);

                    // A missing type or res field makes these calls throw, and the catch below
                    // then finishes the screen the same way.
                    if (banner.getType().equalsIgnoreCase("success")) {
                        if (!banner.getRes().getSubscribed().equalsIgnoreCase("1") && !banner.getRes().getSubscribed().equalsIgnoreCase("true")) {
                            Intent intent1 = new Intent();
                            setResult(RESULT_OK, intent1);
                            finish();
                        } else {

                            new PrefManager(ExotelLogin.this).savePrefrences(ConstantData.isSubscribe, true);
                            Intent intent1 = new Intent();
                            setResult(RESULT_OK, intent1);
                            finish();

                        }

                    } else {
                        Intent intent1 = new Intent();
                        setResult(RESULT_OK, intent1);
                        finish();

                    }

                } catch (Exception e) {
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    finish();

                }
            } else {
                // A null response, for example a failed request, also counts as done.
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                finish();
            }
        });
    }


    private void SetData(FirebaseUser user) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());
        PrefManager prefManager = new PrefManager(ExotelLogin.this);
        boolean ik = prefManager.isUserLogedOut("isLogin");
    }


    private void SetDataFlash(String number) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());
        PrefManager prefManager = new PrefManager(ExotelLogin.this);
        boolean ik = prefManager.isUserLogedOut("isLogin");
    }


    /**
     * The UI countdown runs 30 s while Firebase waits up to 60 s. The call option stays disabled
     * until the countdown ends. A repeat request passes the resend token, so a new SMS is sent.
     */
    public void StartPhoneNumberVerification(final String phoneno) {

        // The countdown of an earlier request stops, so only this one writes the timer.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 30000 ms and ticks every 1000 ms.
        timer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {

                TextView txtTimer = findViewById(R.id.tvTimer);

                // Shows whole seconds left. For example, 29500 ms gives "00:29" and 9500 ms "00:09".
                txtTimer.setText(String.format(Locale.US, "00:%02d", millisUntilFinished / 1000));

            }

            public void onFinish() {
                findViewById(R.id.tvTimer).setVisibility(View.GONE);
                // Once the countdown ends, the call option becomes clickable and its text turns
                // dark again.
                lyout_call.setClickable(true);
                tvCallme.setTextColor(Color.parseColor("#000000"));
            }

        };

        timer.start();

        this.phoneno = phoneno;
        // Greyed out and not clickable until the countdown's onFinish.
        lyout_call.setClickable(false);
        tvCallme.setTextColor(Color.parseColor("#B0B0B0"));
        findViewById(R.id.tvTimer).setVisibility(View.VISIBLE);
        tvverifynumber.setText("Verify " + this.phoneno);
        tvDesc.setText("waiting to automatically detect an SMS sent to " + this.phoneno + ".");
        lyout_timeout.setVisibility(View.VISIBLE);
        // Firebase waits up to 60 seconds for auto-retrieval. Callbacks are tied to this activity,
        // and a null token on the first call requests a normal first SMS.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneno,
                60,
                TimeUnit.SECONDS,
                this,
                mCallbacks,
                mResendToken
        );

    }

    /**
     * Any letter makes the number invalid. Otherwise length decides: 7 to 13 characters pass.
     */
    private boolean isValidMobile(String phone) {
        // The pattern matches a string that contains any ASCII letter anywhere. For example,
        // "12a4567890" returns false, "123456" (6) returns false, "12345678901234" (14) returns
        // false and "9876543210" returns true.
        if (Pattern.matches(".*[a-zA-Z].*", phone)) {
            return false;
        } else if (phone.length() <= 6 || phone.length() > 13) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns true as soon as any permission needs a rationale, that is, one the user denied
     * before without choosing not to be asked again. An empty list gives false.
     */
    private boolean needPermissionsRationale(List<String> requestedPermissions) {
        for (String permission : requestedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the permissions not yet granted, in input order. The list is empty when all are
     * granted.
     */
    private List<String> getMissingPermissions(String[] allRequiredPermissions) {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : allRequiredPermissions) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        return missingPermissions;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. An empty result array, as when the request is
        // interrupted, goes to the rationale branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // granted: nothing to do
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            Toast.makeText(ExotelLogin.this,
                    "This application needs permission to read your phone number to" +
                            " automatically pre-fill it",
                    Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onDestroy() {
        // The countdown would otherwise keep touching this screen's views after it is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        // Result from VerificationActivity. The stored number is rebuilt from the chosen code
        // plus the field text.
        if (requestCode == 5245) {
            if (resultCode == RESULT_OK) {
                // Stores the same keys as signWithCredential does, with the number rebuilt from
                // the current UI.
                new PrefManager(ExotelLogin.this).saveLogin("isLogin", true);
                new PrefManager(ExotelLogin.this).savePrefrences("mobno", ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                ConstantData.setLoginUserData(ExotelLogin.this, ConstantData.KEY_MOBILE_NO, "" + ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());
                SetDataFlash(ccp.getSelectedCountryCodeWithPlus() + edit_mobno.getText().toString());


                String mobileNo = ConstantData.getLoginUserData(ExotelLogin.this, ConstantData.KEY_MOBILE_NO);
                if (!new PrefManager(ExotelLogin.this).getPrefrences_bool(ConstantData.isSubscribe, false))
                    CheckIsSubscribed(mobileNo);
                else {
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    finish();
                }
            } else {

                // Undoes the call option's state: the field is re-enabled and its spinner
                // dismissed.
                edit_mobno.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(ExotelLogin.this, "Fail To Verify", Toast.LENGTH_SHORT).show();
            }

        }
        // Called for every request code, so results for other requests still reach the superclass
        // and any fragments.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
