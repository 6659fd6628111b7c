/*
 * Runs the sign-up screen: it checks the form, has the server check the phone and email,
 * optionally checks a referral code, sends and verifies an SMS one-time code, then posts the
 * registration. Each step is a Volley request whose success listener starts the next one, so the
 * order is checkNumber, then checkReferalCode if a code was typed, then getOTP, then verifyOTP
 * (from the button or an incoming SMS), and finally register. When a non-empty social id arrives
 * in the launching intent, the code steps are skipped and registration follows the number or
 * referral check directly. The shared `dialog` field holds whichever progress dialog the current
 * step opened, and the SMS session id is kept in the static `Constant.SMS_SESSION_ID` between
 * sending and verifying the code.
 */
package com.lanvivan.cricketscorer.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvivan.cricketscorer.Model.Register;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Success;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.UserProfile;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.Constant;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

public class RegActivity extends AppCompatActivity implements View.OnClickListener, OTPListener {

    /**
     * Request code passed with the SMS permission request in setupPermission.
     */
    private static int RECORD_REQUEST_CODE = 101;

    /**
     * Volley tag on the code, verify and number-check requests, so onDestroy can cancel them all
     * in one call; also the log tag.
     */
    private static String TAG = "REGISTER";

    RequestQueue mRequestQueue;

    EditText txtFName, txtLName, txtEmail, txtMobile, txtPassword, txtConfirmPassword, txtCity, txtPincode, txtCountry, txtState, txtDOB, txtRefCode;
    Pinview txtOTP;
    Button btnGetOTP, btnVerify, btnResend;
    Spinner spnGender;
    TextView lblSub;
    TextInputLayout inpPassword, inpConfirmPassword;
    LinearLayout layReg, layOTP, laySnack;
    /**
     * Empty means password sign-up. A non-empty id switches to the social endpoint and skips the
     * SMS code steps.
     */
    String socialId = "";
    /**
     * Replaced by every network step; each listener dismisses whatever dialog is current when its
     * response arrives.
     */
    ProgressDialog dialog;
    /**
     * Built in register and handed to TempClass.reg on success so the next screen can read the
     * submitted values.
     */
    Register reg;
    Handler handler;
    /**
     * Seconds left before resending is allowed. It is static, so its value persists across
     * instances of this activity until a countdown reaches zero and resets it to 30.
     */
    private static int count = 30;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // init must run before the extras block, because that block writes into views that init
        // looks up.
        init();
        mRequestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        Bundle data = getIntent().getExtras();
        // hasExtra guards the read, since getExtras returns null when the intent has no extras.
        // Social sign-in pre-fills the name and email, hides both password fields, locks the email
        // and relabels the first button.
        if (getIntent().hasExtra("FNAME")) {
            txtFName.setText(data.getString("FNAME"));
            txtLName.setText(data.getString("LNAME"));
            txtEmail.setText(data.getString("EMAIL"));
            socialId = data.getString("ID");
            inpPassword.setVisibility(View.GONE);
            inpConfirmPassword.setVisibility(View.GONE);
            txtEmail.setEnabled(false);
            btnGetOTP.setText("Register");
        }
        // Asks for the SMS permissions the code reader needs before the reader is bound on the
        // next line.
        setupPermission();
        // Listen for OTP messages from the "TFCTOR" sender
        OtpReader.bind(this, "TFCTOR");
    }

    /**
     * Finds every view, points the three buttons and the date field at onClick, and fills the
     * gender spinner with its two choices.
     */
    public void init() {
        lblSub = findViewById(R.id.lblOTPSub);
        layReg = findViewById(R.id.layMain);
        layOTP = findViewById(R.id.layOTP);
        laySnack = findViewById(R.id.laySnack);
        inpPassword = findViewById(R.id.inpPassword);
        inpConfirmPassword = findViewById(R.id.inpConfirmPassword);
        txtFName = findViewById(R.id.txtFName);
        txtLName = findViewById(R.id.txtLName);
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);
        txtPassword = findViewById(R.id.txtPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmPassword);
        txtCountry = findViewById(R.id.txtCountry);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        txtPincode = findViewById(R.id.txtPincode);
        txtDOB = findViewById(R.id.txtDOB);
        txtRefCode = findViewById(R.id.txtReferalCode);
        txtOTP = findViewById(R.id.txtOTP);
        btnGetOTP = findViewById(R.id.btnGetOTP);
        btnVerify = findViewById(R.id.btnVerify);
        btnResend = findViewById(R.id.btnResend);
        spnGender = findViewById(R.id.spnGender);
        btnGetOTP.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        txtDOB.setOnClickListener(this);

        // The date of birth comes from a picker, so the soft keyboard is closed as soon as the
        // field gains focus.
        txtDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                }
            }
        });

        // Strips any "+91" typed or pasted into the mobile field; getOTP adds the prefix itself
        // only when it is missing.
        txtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText below fires this watcher again, but the new text no longer contains
                // "+91", so the second call stops here.
                if (txtMobile.getText().toString().contains("+91"))
                    txtMobile.setText(txtMobile.getText().toString().replace("+91", ""));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        List<String> listGender = new ArrayList<>();
        listGender.add("Male");
        listGender.add("Female");
        Utils.loadStringSpinner(this, spnGender, listGender);
    }

    @Override
    public void onBackPressed() {
        btnVerify.setOnClickListener(this);
        super.onBackPressed();
    }

    /**
     * Cancels pending tagged requests and removes queued countdown ticks, so neither touches views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One handler for the three buttons and the date field, dispatched on view id.
        switch (v.getId()) {
            case R.id.btnGetOTP:
                // Checks stop at the first failure, in this order: first name, date of birth,
                // email format, mobile length, then the password pair for non-social sign-up.
                // Email and mobile are checked only when filled, so either may be left empty.
                if (txtFName.getText().toString().matches("")) {
                    txtFName.setError("Enter First Name");
                    txtFName.requestFocus();
                    return;
                } else if (txtDOB.getText().toString().matches("")) {
                    txtDOB.setError("Enter Date of Birth");
                    txtDOB.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(txtEmail.getText().toString()) && !Utils.isValidEmail(txtEmail.getText().toString())) {
                    txtEmail.setError("Invalid EmailId..");
                    txtEmail.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(txtMobile.getText().toString()) && txtMobile.getText().toString().length() < 7) {
                    txtMobile.setError("Invalid Mobile No..");
                    txtMobile.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(socialId)) {
                    if (txtPassword.getText().toString().matches("")) {
                        txtPassword.setError("Enter Password");
                        txtPassword.requestFocus();
                        return;
                    } else if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                        Snackbar.make(laySnack, "Password does not match...", Snackbar.LENGTH_LONG).show();
                        return;
                    }
                }
                // Every local check passed; the server-side phone and email check drives the rest
                // of the chain.
                checkNumber();
                break;
            case R.id.btnVerify:
                // Verification runs only once at least six digits have been entered, matching the
                // six-digit codes that parseCode extracts.
                if (txtOTP.getValue() != "" && txtOTP.getValue().length() >= 6)
                    verifyOTP();
                break;
            case R.id.btnResend:
                getOTP();
                break;
            case R.id.txtDOB:
                // Opens the shared date helper with a yyyy-MM-dd pattern and an offset of -18; the
                // text it leaves in the field is sent as the DOB by register.
                Utils.setDate(txtDOB, this, "yyyy-MM-dd", -18);
                break;

        }
    }

    /**
     * Called by the SMS reader bound in onCreate. It fills the pin view with the parsed code and
     * verifies at once, with no button press needed.
     */
    @Override
    public void otpReceived(String messageText) {
        txtOTP.setValue(parseCode(messageText));
        verifyOTP();
    }

    /**
     * Asks the SMS code service to generate and send a code to the mobile number, adding "+91"
     * only when it is missing. The reply goes to submitSuccessListener or submitErrorListener.
     */
    private void getOTP() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Sending OTP...");
        dialog.setCancelable(false);
        dialog.show();
        String mno = txtMobile.getText().toString();
        String url = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + ((!mno.contains("+91")) ? "+91" + mno : mno) + "/AUTOGEN";
        GSONDateRequest<Result> myReq = new GSONDateRequest<Result>(Request.Method.GET,
                url,
                Result.class,
                null,
                submitSuccessListener(),
                submitErrorListener());
        myReq.setTag(TAG);
        mRequestQueue.add(myReq);
    }

    private Response.Listener<Result> submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();
                // A null response or status only dismisses the dialog, leaving the form on screen.
                if (response != null && response.getStatus() != null) {
                    if (response.getStatus().toLowerCase().equals("success")) {
                        // The details field of a successful send is the session id that verifyOTP
                        // must put in its URL together with the typed code.
                        Constant.SMS_SESSION_ID = response.getDetails();

                        String mno = txtMobile.getText().toString();
                        // Shows only the last four digits; for "9876543210" the label reads "...
                        // +91xxxxxx3210 ...".
                        lblSub.setText(getResources().getString(R.string.otpsub) + " +91xxxxxx" + mno.substring(mno.length() - 4) + " " + getResources().getString(R.string.otpsub2));
                        layReg.setVisibility(View.GONE);
                        layOTP.setVisibility(View.VISIBLE);
                        // Swaps the form for the code panel and blocks resend for the countdown.
                        startTimer();
                    } else {
                        Snackbar.make(laySnack, response.getDetails(), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    /**
     * Shows the text returned by Utils.checkVolleyError, but only when it is non-empty.
     */
    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog != null)
                    dialog.dismiss();

                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(RegActivity.this, Utils.checkVolleyError(error));
                }
            }
        };
    }

    /**
     * Verifies the entered code against the session id stored by the last successful send.
     */
    private void verifyOTP() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Verifying OTP...");
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/VERIFY/" + Constant.SMS_SESSION_ID + "/" + txtOTP.getValue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<Result>(Request.Method.GET,
                url,
                Result.class,
                null,
                myReqSuccessListener(),
                verifyErrorListener());
        myReq.setTag(TAG);
        mRequestQueue.add(myReq);
    }

    private Response.Listener myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();
                // On success the session id and the pin view are cleared before registering, so
                // the same code is not reused; any other status shows the server's details text.
                if (response != null && response.getStatus() != null) {
                    if (response.getStatus().toLowerCase().equals("success")) {
                        Constant.SMS_SESSION_ID = "";
                        txtOTP.setValue("");
                        register();
                    } else {
                        Snackbar.make(laySnack, response.getDetails(), Snackbar.LENGTH_LONG).show();
                    }
                }

            }
        };
    }

    /**
     * Reads the "Details" key from the error body. A body that is missing or not JSON shows
     * nothing, and the exception is only printed.
     */
    private Response.ErrorListener verifyErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                try {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        String json = new String(response.data);
                        JSONObject obj = new JSONObject(json);
                        Snackbar.make(laySnack, obj.getString("Details"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts the full form as a Register object, to the social endpoint when socialId is set and to
     * the normal endpoint otherwise. Unlike most of the other requests this one carries no tag.
     */
    private void register() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Registering...");
        dialog.setCancelable(false);
        dialog.show();
        String url = (!TextUtils.isEmpty(socialId)) ? "https://backend.example/clients/turf/public/api/sregister"
                : "https://backend.example/clients/turf/public/api/register";
        Log.d("url", "server" + url);

        reg = new Register();
        reg.setFName(txtFName.getText().toString());
        reg.setLName(txtLName.getText().toString());
        reg.setEmail(txtEmail.getText().toString());
        reg.setPhone(txtMobile.getText().toString());
        reg.setPassword(txtPassword.getText().toString());
        reg.setConfirmPassword(txtConfirmPassword.getText().toString());
        reg.setCity(txtCity.getText().toString());
        reg.setPincode(txtPincode.getText().toString());
        reg.setCountry(txtCountry.getText().toString());
        reg.setZone(txtState.getText().toString());
        // Gender is the text of the selected spinner item, so it is "Male" or "Female".
        reg.setGender(spnGender.getSelectedItem().toString());
        reg.setDOB(txtDOB.getText().toString());
        reg.setReferalCode(txtRefCode.getText().toString());
        reg.setSocialId(socialId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("Accept", "application/json");
        GSONjsonRequest<Result> myReq = new GSONjsonRequest<Result>(Request.Method.POST,
                url,
                reg,
                Result.class,
                map,
                regSuccessListener(),
                regErrorListener());
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(myReq);
    }

    /**
     * A non-null success object saves the user id, name, token and referral code together with the
     * typed mobile and email. It then stores the Register object for the profile screen and
     * finishes this activity, so back does not return here.
     */
    private Response.Listener<Result> regSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();
                if (response != null && response.getSuccess() != null) {
                    Success info = response.getSuccess();
                    Log.d("SUCCESS", info.getName());
                    PreferenceUtils.setUserDetails(getApplicationContext(), info.getId(), info.getName(), txtMobile.getText().toString(),
                            txtEmail.getText().toString(), info.getToken(), "", info.getReferalCode());
                    TempClass.reg = reg;
                    Intent intent = new Intent(getApplicationContext(), UserProfile.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
    }

    /**
     * Builds one message from the first entry of each field error, in the order access_code,
     * phone, email, then returns from the code panel to the form. For example phone ["taken"] and
     * email ["used"] give "taken\nused".
     */
    private Response.ErrorListener regErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                try {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        String json = new String(response.data);
                        JSONObject obj = new JSONObject(json);
                        // A body without an "errors" object throws here and lands in the outer
                        // catch, so nothing is shown and the current panel stays.
                        JSONObject objErrors = obj.getJSONObject("errors");
                        String msg = "";
                        // A failure while reading one field is only logged; the text gathered so
                        // far is still shown.
                        try {
                            if (objErrors.optJSONArray("access_code") != null)
                                msg += objErrors.getJSONArray("access_code").getString(0);
                            if (objErrors.optJSONArray("phone") != null)
                                msg += objErrors.getJSONArray("phone").getString(0) + "\n";
                            if (objErrors.optJSONArray("email") != null)
                                msg += objErrors.getJSONArray("email").getString(0);
                        } catch (Exception ex) {
                            Log.d("EXCEP", ex.toString());
                        }
                        Utils.showMessage(RegActivity.this, msg);
                        layOTP.setVisibility(View.GONE);
                        layReg.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends the typed phone and email to the server before any code is sent, so an already
     * registered user is stopped early.
     */
    private void checkNumber() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Validating...");
        dialog.setCancelable(false);
        dialog.show();
        Map<String, String> body = new HashMap<String, String>();
        body.put("phone", txtMobile.getText().toString());
        body.put("email", txtEmail.getText().toString());
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        GSONjsonRequest<Result> myReq = new GSONjsonRequest<Result>(Request.Method.POST,
                "https://backend.example/clients/turf/public/api/checknumberexists",
                body,
                Result.class,
                map,
                checkNumSuccessListener(),
                checkNumErrorListener());
        myReq.setTag(TAG);
        mRequestQueue.add(myReq);

    }

    private Response.Listener checkNumSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();
                // A non-null result string means the phone or email is already taken and is shown
                // as a message. A null result continues the chain.
                if (result != null && result.getResult() != null)
                    Utils.showMessage(RegActivity.this, result.getResult());
                else {
                    // With no referral code the flow goes straight to the code or registration
                    // step; otherwise the referral is checked first and refSuccessListener makes
                    // the same choice.
                    if (TextUtils.isEmpty(txtRefCode.getText().toString())) {
                        if (TextUtils.isEmpty(socialId))
                            getOTP();
                        else
                            register();
                    } else
                        checkReferalCode();
                }
            }
        };
    }

    private Response.ErrorListener checkNumErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // Prefers the message from Utils.checkVolleyError and falls back to the raw error
                // text in a snackbar.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error)))
                    Utils.showMessage(RegActivity.this, Utils.checkVolleyError(error));
                else
                    Snackbar.make(laySnack, error.toString(), Snackbar.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Requests the SMS permissions once at startup. No result is checked here, and any exception
     * from the request is only logged.
     */
    private void setupPermission() {
        try {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS},
                    RECORD_REQUEST_CODE);
        } catch (Exception ex) {
            Log.d("PERMISSION ERROR", ex.toString());
        }
    }

    /**
     * Returns the last six-digit number standing as a whole word, or "" when there is none. "Code
     * 123456, ref 7890123" gives "123456", because the seven-digit run has no six-digit word
     * boundary.
     */
    private String parseCode(String message) {
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        // The loop keeps overwriting, so with two codes in one message the later one wins.
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    /**
     * Ticks once a second, first after one second: it shows 30, 29, and so on down to 1, then at
     * zero restores "Resend OTP", makes the button clickable again and resets count. That is about
     * 31 seconds in all.
     */
    private void startTimer() {
        btnResend.setClickable(false);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    // Shows the current value and then decrements it, so the first label shows 30
                    // and count becomes 29.
                    btnResend.setText("Resend in (" + String.valueOf(count--) + ") secs");
                    handler.postDelayed(this, 1000);
                } else {
                    btnResend.setText("Resend OTP");
                    btnResend.setClickable(true);
                    count = 30;
                }
            }
        }, 1000);
    }

    /**
     * Falls back to a new View when nothing has focus, so the input manager call always has a view
     * to take a window token from.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Posts the typed referral code. The reply goes to refSuccessListener, and the JSON Accept
     * header is set on the request after it is built.
     */
    private void checkReferalCode() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Checking Referal Code...");
        dialog.setCancelable(false);
        dialog.show();
        Log.d("url", "server" + "https://backend.example/clients/turf/public/api/checkref");
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        Map<String, String> body = new HashMap<String, String>();
        body.put("ref", txtRefCode.getText().toString());
        GSONDateRequest<Result> myReq = new GSONDateRequest<>(Request.Method.POST,
                "https://backend.example/clients/turf/public/api/checkref",
                Result.class,
                body,
                refSuccessListener(),
                refErrorListener()
        );
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    private Response.Listener<Result> refSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();
                // A non-null failed field means the code was not found, so the field is flagged.
                // Otherwise the flow continues as checkNumSuccessListener would without a code.
                if (result != null) {
                    if (result.getFailed() != null) {
                        txtRefCode.setError("Referal not Found.");
                        txtRefCode.requestFocus();
                    } else {
                        if (TextUtils.isEmpty(socialId))
                            getOTP();
                        else
                            register();
                    }
                }
            }
        };
    }

    private Response.ErrorListener refErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // Shows the helper's message if there is one; otherwise it reads "message" from
                // the error body and shows the parse error text if that body is not JSON.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error)))
                    Utils.showMessage(RegActivity.this, Utils.checkVolleyError(error));
                else {
                    try {
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String json = new String(response.data);
                            JSONObject obj = new JSONObject(json);
                            Utils.showMessage(RegActivity.this, obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showMessage(RegActivity.this, e.getMessage());
                    }
                }
            }
        };
    }
}
