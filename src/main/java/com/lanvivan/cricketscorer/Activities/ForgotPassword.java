/*
 * Resets a user's password in three stages, shown one layout at a time. First the mobile number is
 * checked against the app's backend. Then a one-time code is sent by SMS and verified. Finally the
 * new password is posted with the verified session id and code. Every network call goes through
 * Volley: each opens a fresh non-cancelable ProgressDialog in the shared dialog field, and its
 * listeners dismiss it and decide whether to move to the next layout. The SMS session id passes
 * from the send response through Constant.SMS_SESSION_ID to the verify call, then into otpSession
 * and otpCode for the reset.
 */
package com.lanvivan.cricketscorer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.Constant;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

/**
 * Acts as the click listener for all four buttons and as the SMS reader's callback, so typed and
 * auto-read codes both end in verifyOTP.
 */
public class ForgotPassword extends AppCompatActivity implements View.OnClickListener, OTPListener {
    /**
     * Set on the number-check, send and verify requests so onDestroy can cancel them with one
     * cancelAll call.
     */
    private static String TAG = "FORGOT";
    EditText txtMobile, txtPass, txtCPass;
    Button btnGetOTP, btnResend, btnVerify, btnChange;
    RequestQueue mRequestQueue;
    ProgressDialog dialog;
    Pinview txtOTP;
    TextView lblSub;
    // the verified OTP (session id and code), the proof that the reset request carries
    String otpSession, otpCode;
    /**
     * Seconds left before resend is allowed; being static, it is shared by every instance and
     * survives the activity being recreated.
     */
    private static int count = 30;
    LinearLayout laySnack, layReg,layOTP,layChange;

    /**
     * Created anew by each startTimer call and kept in a field so onDestroy can drop its pending
     * countdown ticks.
     */
    Handler handler;

    private static int RECORD_REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
        mRequestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        setupPermission();
        // Hooks the SMS code reader to this activity with the given sender string, so a matching
        // incoming message arrives in otpReceived.
        OtpReader.bind(this,"TFCTOR");
    }

    private void init() {
        txtMobile = findViewById(R.id.txtMobile);
        txtPass = findViewById(R.id.txtPassword);
        txtCPass = findViewById(R.id.txtConfirmPassword);
        btnGetOTP = findViewById(R.id.btnGetOTP);
        btnResend = findViewById(R.id.btnResend);
        btnVerify = findViewById(R.id.btnVerify);
        btnChange=findViewById(R.id.btnUpdate);
        txtOTP = findViewById(R.id.txtOTP);
        lblSub=findViewById(R.id.lblOTPSub);
        laySnack=findViewById(R.id.laySnack);
        layReg=findViewById(R.id.layMain);
        layOTP=findViewById(R.id.layOTP);
        layChange=findViewById(R.id.layPassword);

        btnGetOTP.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        btnChange.setOnClickListener(this);

        txtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strips a pasted or typed +91 so the field holds only the local number; setText
                // fires this watcher again, but the second pass finds no +91 and stops.
                if (txtMobile.getText().toString().contains("+91")) {
                    txtMobile.setText(txtMobile.getText().toString().replace("+91",""));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    @Override
    protected void onDestroy() {
        // Cancel pending requests and timer callbacks
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetOTP:
                // Only the length is checked; ten characters also guarantees the four-character
                // tail used for the masked number in the send listener.
                if (txtMobile.getText().toString().length() < 10) {
                    txtMobile.setError("Invalid Mobile No..");
                    txtMobile.requestFocus();
                } else {
                    checkNumber();
                }

                break;
            case R.id.btnUpdate:
                // Empty password is rejected first, then a mismatch with the confirmation field;
                // only when both checks pass is the reset request sent.
                if(TextUtils.isEmpty(txtPass.getText().toString())){
                    Snackbar.make(laySnack,"Password should not be empty...",Snackbar.LENGTH_SHORT).show();
                }else{
                    if(!txtPass.getText().toString().equals(txtCPass.getText().toString())){
                        Snackbar.make(laySnack,"Password does not match...",Snackbar.LENGTH_SHORT).show();
                    }else{
                        changePassword();
                    }
                }
                break;
            case R.id.btnResend:
                // Goes straight to the SMS service without the backend number check that btnGetOTP
                // does; startTimer keeps this button unclickable during the countdown.
                getOTP();
                break;
            case R.id.btnVerify:
                // Verification needs at least six characters in the pin view; shorter input is
                // silently ignored.
                if (txtOTP.getValue() != "" && txtOTP.getValue().length() >=  6) {
                    verifyOTP();
                }
                break;
        }
    }


    @Override
    public void otpReceived(String s) {
        // Fills the pin view with the code found in the message and verifies at once, without
        // waiting for a button press.
        txtOTP.setValue(parseCode(s));
        verifyOTP();
    }

    private void getOTP() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Sending OTP...");
        dialog.setCancelable(false);
        dialog.show();
        String url = "";
        String num = txtMobile.getText().toString();
        // Adds the country prefix unless it is already there; for example, 9876543210 becomes
        // +919876543210 in the URL path.
        if (!num.contains("+91")) {
            num = "+91" + num;
        }
        // AUTOGEN asks the service to generate the code itself; on success its Details field
        // carries the session id that verifyOTP needs.
        url = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/" + num + "/AUTOGEN";

        GSONDateRequest<Result> req = new GSONDateRequest<Result>(Request.Method.GET, url, Result.class, null, submitSuccessListener(), submitErrorListener());
        req.setTag(TAG);
        // Add the request to the RequestQueue.
        mRequestQueue.add(req);
    }

    private Response.Listener<Result> submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response != null && response.getStatus() != null) {
                    if (response.getStatus().toLowerCase().equals("success")) {
                        // Stored globally rather than in a field, because verifyOTP builds its URL
                        // from Constant.SMS_SESSION_ID.
                        Constant.SMS_SESSION_ID = response.getDetails();
                        String num=txtMobile.getText().toString();
                        // Masks the number to its last four digits; for example, 9876543210 is
                        // shown as +91xxxxxx3210 between the two string resources.
                        lblSub.setText(getResources().getString(R.string.otpsub)+" +91xxxxxx"+num.substring(num.length() - 4)+" "+
                        getResources().getString(R.string.otpsub2));
                        layReg.setVisibility(View.GONE);
                        layOTP.setVisibility(View.VISIBLE);
                        // Starts the resend countdown only after a successful send, so a failed
                        // send leaves the resend button as it was.
                        startTimer();
                    } else {
                        // On a non-success status, the service's Details text is the reason shown
                        // to the user.
                        Snackbar.make(laySnack, response.getDetails(), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // If checkVolleyError yields nothing, the dialog is still dismissed but no message
                // is shown.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(ForgotPassword.this, Utils.checkVolleyError(error));
                    return;
                }
            }
        };
    }

    //to verify
     private void verifyOTP() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Verifying OTP...");
        dialog.setCancelable(false);
        dialog.show();
        // Session id and entered code both go in the URL path, so the request itself needs no body
        // or parameters.
        String url = "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/SMS/VERIFY/" + Constant.SMS_SESSION_ID + "/" + txtOTP.getValue();
        GSONDateRequest<com.lanvivan.cricketscorer.Model.Result> req = new GSONDateRequest<com.lanvivan.cricketscorer.Model.Result>(Request.Method.GET, url, com.lanvivan.cricketscorer.Model.Result.class, null, myReqSuccessListener(), verifyErrorListener());
        req.setTag(TAG);
        // Add the request to the RequestQueue.
        mRequestQueue.add(req);
    }

    //req list
    private Response.Listener<com.lanvivan.cricketscorer.Model.Result> myReqSuccessListener() {
        return new Response.Listener<com.lanvivan.cricketscorer.Model.Result>() {
            @Override
            public void onResponse(com.lanvivan.cricketscorer.Model.Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (response != null && response.getStatus() != null) {
                    if (response.getStatus().toLowerCase().equals("success")) {
                        // The session and code are copied before the global is cleared and the pin
                        // emptied, so the reset request relies only on these two fields.
                        otpSession = Constant.SMS_SESSION_ID;
                        otpCode = txtOTP.getValue();
                        Constant.SMS_SESSION_ID = "";
                        txtOTP.setValue("");
                        layChange.setVisibility(View.VISIBLE);
                        layOTP.setVisibility(View.GONE);
                    } else {
                        Snackbar.make(laySnack, response.getDetails(), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener verifyErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // The error body is expected to be JSON with a Details field; a body that is
                    // not JSON, or has no Details, only has its stack trace printed.
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        JSONObject jobj = new JSONObject(jsonError);
                        Snackbar.make(laySnack, jobj.getString("Details"), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    private void setupPermission() {
        try {
            // Asks for all six permissions in one prompt; any exception is only logged, so the
            // screen still opens.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                    android.Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, RECORD_REQUEST_CODE);
        } catch (Exception ex) {
            Log.d("PERMISSION ERROR", ex.toString());
        }
    }

    private String parseCode(String message) {
        // Matches a standalone run of exactly six digits; word boundaries keep it from taking six
        // digits out of a longer number.
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);
        String code = "";
        // Keeps the last match: in "Ref 123456, OTP 654321" the result is 654321, and with no
        // match the result stays empty.
        while (m.find()) {
            code = m.group(0);
        }
        return code;
    }

    private void startTimer() {
        // The button is made unclickable before the first tick, so a resend cannot be requested
        // until the countdown ends.
        btnResend.setClickable(false);
        handler = new Handler();

        // Each tick shows count and then decrements it; from 30, the label reads 30 at one second
        // and 1 at thirty seconds, and the button reopens at thirty-one seconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (count > 0) {
                    btnResend.setText("Resend in (" + String.valueOf(count--) + ") secs");
                    handler.postDelayed(this, 1000);
                } else {
                    btnResend.setText("Resend OTP");
                    btnResend.setClickable(true);
                    // Restores the starting value so the next successful send counts down the full
                    // thirty seconds again.
                    count = 30;
                }
            }
        }, 1000);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            // A fallback view supplies a window token when nothing has focus, so the hide call
            // still has a view to work with.
            view = new View(ForgotPassword.this);
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //check num
    private void checkNumber() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Validating...");
        dialog.setCancelable(false);
        dialog.show();
        // The bare local number, without +91, goes in the path; the backend's answer decides
        // whether an OTP is sent at all.
        String url = "https://api.example/clients/turf/public/api/checkfor/"+txtMobile.getText().toString();
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        GSONjsonRequest<Result> req = new GSONjsonRequest(Request.Method.GET, url,
                null, Result.class, headers, checkNumSuccessListener(),
                checkNumErrorListener());
        req.setTag(TAG);
        // Add the request to the RequestQueue.
        mRequestQueue.add(req);

    }

    private Response.Listener<Result> checkNumSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();
                // A non-null saveSuccess means the backend accepted the number; otherwise its
                // failed text is shown and the flow stays on the first layout.
                if (response.getSaveSuccess() != null) {
                    layReg.setVisibility(View.GONE);
                    layOTP.setVisibility(View.VISIBLE);
                    // The OTP layout is shown before the send finishes; the send listener repeats
                    // the switch and fills the masked-number label once the session id arrives.
                    getOTP();
                } else {
                    Utils.showMessage(ForgotPassword.this, response.getFailed());
                }
            }
        };
    }

    private Response.ErrorListener checkNumErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(ForgotPassword.this, Utils.checkVolleyError(error));
                    return;
                } else {
                    // When checkVolleyError gives no text, the raw error string is shown instead,
                    // so the user always sees some message here.
                    Snackbar.make(laySnack, error.toString(), Snackbar.LENGTH_SHORT).show();
                }
            }
        };
    }

    //To change pwd
    private void changePassword() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Updating Password...");
        dialog.setCancelable(false);
        dialog.show();
        String url ="https://api.example/clients/turf/public/api/forget/" + txtMobile.getText().toString();
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        Map<String, String> params = new HashMap<>();
        // The new password travels with the session id and code verified earlier; both stay null
        // if this runs before a successful verification.
        params.put("password", txtPass.getText().toString());
        params.put("session_id", otpSession);
        params.put("otp", otpCode);
        RequestQueue requestQueue = VolleySingleton.getInstance(this.getApplicationContext()).getRequestQueue();
        GSONjsonRequest<Result> myReq = new GSONjsonRequest(Request.Method.POST,
                url,
                params,
                Result.class,
                headers,
                regSuccessListener(),
                regErrorListener());

        requestQueue.add(myReq);
    }

    private Response.Listener<Result> regSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A non-null saveSuccess marks the reset as done, and finishing returns the user
                // to the previous screen.
                if (response != null && response.getSaveSuccess() != null) {
                    finish();
                } else if (response != null) {
                    Utils.showMessage(ForgotPassword.this, response.getFailed());
                }
            }
        };
    }

    private Response.ErrorListener regErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        // This backend reports errors in a message field, unlike the SMS service's
                        // Details field read in verifyErrorListener.
                        Utils.showMessage(ForgotPassword.this, new JSONObject(jsonError).getString("message"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };

    }
}
