/*
 * Signs a user in, either with typed credentials or through a Google or Facebook account, and on
 * first launch downloads country, state and city lists into the local Realm store. onCreate starts
 * up to three downloads. Each download's success listener writes its rows in one transaction and
 * sets a preference flag, and the shared progress dialog closes only once all three flags are set.
 * Every sign-in path ends in login(), which posts a Login body built either from the typed fields
 * or from socialParams. The success listener then picks the next screen or an error message from
 * the response and from whether socialParams is null.
 */
package com.lanvivan.cricketscorer.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.lanvivan.cricketscorer.Model.Countries;
import com.lanvivan.cricketscorer.Model.Login;
import com.lanvivan.cricketscorer.Model.Register;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.States;
import com.lanvivan.cricketscorer.Model.Success;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.Realm.CityTable;
import com.lanvivan.cricketscorer.Realm.CountryTable;
import com.lanvivan.cricketscorer.Realm.StateTable;
import com.lanvivan.cricketscorer.SubActivity.UserProfile;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the Google sign-in screen; onActivityResult passes every other request code
     * to the Facebook callback manager.
     */
    private static int RC_SIGN_IN = 100;
    EditText txtUserId;
    EditText txtPassword;
    TextView txtForgot;
    TextView txtRegister;
    Button btnLogin;
    Button btnFLogin;
    Button btnGLogin;
    LinearLayout layMain;

    TextInputLayout inpUser;

    TextInputLayout inpPass;
    /**
     * Activity reference used from inside the anonymous listeners, where "this" would mean the
     * listener.
     */
    Activity mContext=this;
    /**
     * Progress dialog shared by the three location downloads and by login(); login() replaces it
     * with a new instance, so the listeners always dismiss whichever dialog is current.
     */
    android.app.ProgressDialog dialog;
    String socialId;
    /**
     * Holds FNAME, LNAME, ID and EMAIL from the last Google or Facebook account; null means the
     * login in flight uses the typed fields, and the success listener relies on that to choose
     * between an error message and the registration screen.
     */
    Map<String,String> socialParams;
    /**
     * Request code passed with the permission request in setupPermission.
     */
    private static int RECORD_REQUEST_CODE = 101;
 GoogleSignInClient mGoogleSignInClient;
    CallbackManager mFaceCallbackManager;
    LoginManager fbLoginManager;
    boolean isLogin=false;
    /**
     * Opened in onCreate and closed in onDestroy; the location success listeners write through it.
     */
    private Realm realm;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Opened before the downloads start because their success listeners write to it.
        realm=Realm.getDefaultInstance();
        // Must exist before the download calls below, since each of them calls setMessage and show
        // on this dialog.
        dialog = new ProgressDialog(this);
        // A list is fetched only while its preference flag is unset, so later launches skip the
        // network; a failed or empty download leaves its flag unset and is retried on the next
        // launch.
        if(!PreferenceUtils.isCountry(getApplicationContext()))
            getCountries();
        if(!PreferenceUtils.isState(getApplicationContext()))
            getState();
        if(!PreferenceUtils.isCity(getApplicationContext()))
            getCity();
        // Checks the Play Store listing and, when a newer version exists, shows an update dialog
        // with these texts.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setDisplay(Display.DIALOG)
                .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                .setTitleOnUpdateAvailable("Update available")
                .setContentOnUpdateAvailable("Check out the latest version available of my app!")
                .setButtonUpdate("Update now?")
                .setButtonDismiss("Cancel")
                 .start();
        // Asks for the email so that handleSignInResult can put the account email into
        // socialParams.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Ends any Facebook session left over from an earlier run before the callback is
        // registered.
        LoginManager.getInstance().logOut();

        fbLoginManager=LoginManager.getInstance();
        mFaceCallbackManager=CallbackManager.Factory.create();
        // Facebook results arrive through mFaceCallbackManager, which onActivityResult feeds for
        // every request code other than RC_SIGN_IN.
        fbLoginManager.registerCallback(mFaceCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginResult.getAccessToken();
                // Fetches the Graph profile first; the backend login only starts from that
                // request's callback.
                setFacebookData(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only logs and leaves the screen as it is.
                Log.d("asd","asd");
            }

            @Override
            public void onError(FacebookException exception) {
                Utils.showMessage(mContext,exception.getMessage());
            }
        });
        init();
    }

    /**
     * Binds the views and routes all five clickable views to onClick, which dispatches on the view
     * id.
     */
    private void init() {
        txtUserId=findViewById(R.id.txtUsername);
        txtPassword=findViewById(R.id.txtPassword);
        txtForgot=findViewById(R.id.txtForgot);
        txtRegister=findViewById(R.id.txtRegister);
        btnLogin=findViewById(R.id.btnSignin);
        btnGLogin=findViewById(R.id.btnGSignin);
        btnFLogin=findViewById(R.id.btnFSignin);
        layMain=findViewById(R.id.layMain);
        inpUser=findViewById(R.id.inpUsername);
        inpPass=findViewById(R.id.inpPassword);

        btnLogin.setOnClickListener(this);
        btnGLogin.setOnClickListener(this);
        btnFLogin.setOnClickListener(this);
        txtForgot.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity together with those below it in the task, so Back
        // leaves the app. Below Jelly Bean the override skips super, so Back does nothing.
        if((Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN))
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnSignin:
                // matches("") is true only for an empty string, so input made only of spaces
                // passes this check and is sent.
                if(txtUserId.getText().toString().matches("")){
                    txtUserId.setError("Enter Mobile No/Email Id");
                    txtUserId.requestFocus();
                    return;
                }
                if(txtPassword.getText().toString().matches("")){
                    txtPassword.setError("Enter Password");
                    txtPassword.requestFocus();
                    return;
                }
                // Cleared so that login() uses the typed fields even after an earlier Google or
                // Facebook attempt filled socialParams.
                socialParams = null;
                login();
                break;
            case R.id.txtForgot:
                startActivity(new Intent(this,ForgotPassword.class));
                break;
            case R.id.txtRegister:
                showRegistrationDialog();
                break;
            case R.id.btnFSignin:
                isLogin=true;
                // Logs out first so that a Facebook session from an earlier attempt does not carry
                // into this one.
                LoginManager.getInstance().logOut();
                fbLoginManager.logInWithReadPermissions(mContext,Arrays.asList("email","public_profile"));

                break;
            case R.id.btnGSignin:
                isLogin=true;
                // Disconnects the previously chosen Google account; the completion handler is
                // empty and the sign-in screen below starts without waiting for it.
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // The chosen account comes back in onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    /**
     * Builds the login request. For a social login both socialId and password carry the provider's
     * account id: a Google id "123" is sent as socialId "123" and password "123". Typed logins
     * send the two text fields instead. The JSON reply is parsed into Result, and one of the two
     * listeners below handles it.
     */
    private void login() {
        // A fresh dialog replaces the shared one; both login listeners dismiss this instance.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Authenticating...");
        dialog.setCancelable(false);
        dialog.show();
        Login l=new Login();
        l.setSocialId(socialParams != null ? socialParams.get("ID") : txtUserId.getText().toString());
        l.setPassword(socialParams != null ? socialParams.get("ID") : txtPassword.getText().toString());

        RequestQueue requestqueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        String targetURL = "https://api.example/clients/turf/public/api/slogin";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        GSONjsonRequest<Result> jsonRequest =
                new GSONjsonRequest<>(Request.Method.POST, targetURL, l, Result.class, headers, submitSuccessListener(), submitErrorListener());
        requestqueue.add(jsonRequest);
    }

    /**
     * Routes by response. When Success is present the user details are stored and isProfile picks
     * the next screen: 0 opens UserProfile and 1 opens NavActivity, while any other value opens
     * nothing. When Success is missing, a typed login shows an error and a social login opens
     * RegActivity. The dialog is dismissed in every case, including a null response.
     */
    private Response.Listener submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
               if(response!=null){
                    if(response.getSuccess()!=null){
                        Success res=response.getSuccess();
                        // Stored before any screen opens; MainActivity later goes straight to
                        // NavActivity when the stored access token is not empty.
                        PreferenceUtils.setUserDetails(getApplicationContext(),res.getId(),res.getName(),res.getPhoneNo(),res.getEmailId(),res.getToken(),res.getImageURL(), res.getReferalCode());
                        if(res.getIsProfile()==0)
                        {
                            Register r=new Register();
                            r.setFName(res.getName());
                            r.setLName(res.getLName());
                            r.setEmail(res.getEmailId());
                            r.setPhone(res.getPhoneNo());
                            r.setDOB(res.getDOB());
                            // The partly filled registration is handed on through the static
                            // TempClass.reg field rather than through intent extras.
                            TempClass.reg=r;
                            startActivity(new Intent(getApplicationContext(), UserProfile.class));
                        }else  if(res.getIsProfile()==1)
                        {
                            startActivity(new Intent(getApplicationContext(), NavActivity.class));
                        }
                    }else if(socialParams==null){
                        // a typed login that the server did not take: the same error as a wrong password
                        Snackbar.make(layMain, "Invalid mobile number/e-mail or password.", Snackbar.LENGTH_LONG).show();
                    }else{
                        // Passes the social account's names, id and email as extras under the same
                        // keys that socialParams uses.
                        startActivity(new Intent(mContext,RegActivity.class).putExtra("FNAME",socialParams.get("FNAME")).putExtra("LNAME",socialParams.get("LNAME")).putExtra("ID",socialParams.get("ID")).putExtra("EMAIL",socialParams.get("EMAIL")));
                    }
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        };
    }

    /**
     * Network failures of login() close the dialog and show the text from Utils.checkVolleyError,
     * but only when that text is not empty.
     */
    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Snackbar.make(layMain, Utils.checkVolleyError(error), Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        };
    }

    /**
     * Requests six runtime permissions in one call under RECORD_REQUEST_CODE; any exception is
     * only logged.
     */
    private void setupPermission() {

        try {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SEND_SMS,Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.READ_SMS,Manifest.permission.READ_CONTACTS},
                    RECORD_REQUEST_CODE);

        } catch (Exception e) {
            Log.d("PERMISSION ERROR", e.toString());
        }
    }

    /**
     * Fetches the country list as JSON and parses it into Result, with no extra headers.
     */
    private void getCountries() {

        dialog.setMessage("Configuring...");
        dialog.setCancelable(false);
        dialog.show();

        String targetUrl = "https://raw.githubusercontent.com/example-user/Countries-States-Cities-database/master/countries.json";
        Log.d("url","server" + targetUrl);
        RequestQueue requestqueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        GSONDateRequest<Result> jsonRequest = new GSONDateRequest<>(Request.Method.GET, targetUrl, Result.class, null, myReqSuccessListener(), createMyReqErrorListener());
        requestqueue.add(jsonRequest);

    }
    /**
     * Adds each country as a new CountryTable row inside one transaction and then sets the country
     * flag. The dialog closes only when all three flags are set: if countries finish first while
     * states and cities are pending, it stays open.
     */
    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if(response!=null && response.getCountries()!=null) {
                    realm.beginTransaction();
                    for (int i = 0; i < response.getCountries().size(); i++) {
                        Countries c=response.getCountries().get(i);
                        CountryTable ct = realm.createObject(CountryTable.class);
                        ct.setId(c.getId());
                        ct.setName(c.getName());
                        ct.setPhoneCode(c.getPhoneCode());
                    }
                    realm.commitTransaction();
                    PreferenceUtils.setCountry(getApplicationContext(), true);
                }
                // Reads back every stored country only to log how many there are.
                ArrayList<CountryTable> tables = new ArrayList<>(realm.where(CountryTable.class).findAll());
                Log.d("Country List Size", String.valueOf(tables.size()));
                if (dialog != null && PreferenceUtils.isCountry(getApplicationContext()) && PreferenceUtils.isCity(getApplicationContext()) && PreferenceUtils.isState(getApplicationContext()))
                    dialog.dismiss();

            }
        };
    }
    /**
     * One error listener for all three downloads, so any failure closes the shared dialog even
     * while other downloads are still running. When checkVolleyError gives no text, the body is
     * parsed as JSON and a JSONException is only printed.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Snackbar.make(layMain, Utils.checkVolleyError(error), Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    try {
                        NetworkResponse response = error.networkResponse;

                        if (response != null && response.data != null) {
                            String errorString = new String(response.data);
                            JSONObject errorObj = new JSONObject(errorString);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        };
    }
    /**
     * Same flow as getCountries for the state list, with the shared dialog and error listener.
     */
    private void getState() {
        dialog.setMessage("Configuring...");
        dialog.setCancelable(false);
        dialog.show();
        String targetUrl = "https://raw.githubusercontent.com/example-user/Countries-States-Cities-database/master/states.json";
        Log.d("url","server" + targetUrl);
        RequestQueue requestqueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        GSONDateRequest<Result> jsonRequest = new GSONDateRequest<>(Request.Method.GET, targetUrl, Result.class, null, stateReqSuccessListener(), createMyReqErrorListener());
        requestqueue.add(jsonRequest);

    }
    /**
     * Writes each state with its countryId in one transaction and sets the state flag, then uses
     * the same all-three-flags rule before closing the dialog.
     */
    private Response.Listener<Result> stateReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if(response!=null && response.getStates()!=null) {
                    realm.beginTransaction();

                    for (int i = 0; i < response.getStates().size(); i++) {
                        States st=response.getStates().get(i);
                        StateTable state = realm.createObject(StateTable.class);
                        state.setId(st.getId());
                        state.setName(st.getName());
                        state.setCountryId(st.getCountryId());

                    }
                    realm.commitTransaction();
                    PreferenceUtils.setState(getApplicationContext(), true);
                }
                if (dialog != null && PreferenceUtils.isCountry(getApplicationContext()) && PreferenceUtils.isCity(getApplicationContext()) && PreferenceUtils.isState(getApplicationContext()))
                    dialog.dismiss();

            }
        };
    }
    /**
     * Same flow as getCountries for the city list.
     */
    private void getCity() {

        dialog.setMessage("Configuring...");
        dialog.setCancelable(false);
        dialog.show();

        String targetUrl = "https://raw.githubusercontent.com/example-user/Countries-States-Cities-database/master/cities.json";
        Log.d("url","server" + targetUrl);
        RequestQueue requestqueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        GSONDateRequest<Result> jsonRequest = new GSONDateRequest<>(Request.Method.GET, targetUrl, Result.class, null, cityReqSuccessListener(), createMyReqErrorListener());
        requestqueue.add(jsonRequest);

    }
    /**
     * Writes each city with its stateId in one transaction and sets the city flag, then closes the
     * dialog only once all three flags are set.
     */
    private Response.Listener<Result> cityReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if(response!=null && response.getCities()!=null) {
                    realm.beginTransaction();

                    for (int i = 0; i < response.getCities().size(); i++) {
                        // City entries are parsed into the States model; getStateId gives the
                        // parent state of each city.
                        States c=response.getCities().get(i);
                        CityTable ct = realm.createObject(CityTable.class);
                        ct.setId(c.getId());
                        ct.setName(c.getName());
                        ct.setStateId(c.getStateId());

                    }
                    realm.commitTransaction();
                    PreferenceUtils.setCity(getApplicationContext(), true);
                }
                if (dialog != null && PreferenceUtils.isCountry(getApplicationContext()) && PreferenceUtils.isCity(getApplicationContext()) && PreferenceUtils.isState(getApplicationContext()))
                    dialog.dismiss();

            }
        };
    }
    /**
     * Shows a bottom sheet offering plain, Facebook and Google sign-up. The Google account is
     * revoked when the sheet opens, so the Google button always shows the account chooser again.
     */
    private void showRegistrationDialog() {

        final BottomSheetDialog bottomDialog = new BottomSheetDialog(this);

        View bottomView = View.inflate(getApplicationContext(), R.layout.dialog_register, null);

        bottomDialog.setContentView(bottomView);

        Button btnSignUp = bottomView.findViewById(R.id.btnSignUp);
        Button btnFSignUp = bottomView.findViewById(R.id.btnFSignUp);
        Button btnGSignUp = bottomView.findViewById(R.id.btnGSignUp);

        mGoogleSignInClient.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain sign-up opens RegActivity with no extras, unlike the social path.
                startActivity(new Intent(LoginActivity.this,RegActivity.class));
                bottomDialog.dismiss();
            }
        });


        btnFSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same registered Facebook callback as sign-in, so a new account
                // ends up in login() and, when the server has no profile, in RegActivity; the
                // sheet stays open here.
                LoginManager.getInstance().logOut();
                fbLoginManager.logInWithReadPermissions(mContext,Arrays.asList("email","public_profile"));

            }
        });
        btnGSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Google result returns through RC_SIGN_IN to handleSignInResult, the same
                // path as sign-in.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }else{
            mFaceCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when the Google sign-in failed, which shows a message and logs
     * the status code. On success the display name becomes FNAME, LNAME is left empty, and the
     * account id and email fill the other keys before login() runs.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            socialParams=new HashMap<>();
            socialParams.put("FNAME",account.getDisplayName());
            socialParams.put("LNAME","");
            socialParams.put("ID",account.getId());
            socialParams.put("EMAIL",account.getEmail());
            login();
        } catch (ApiException e) {
            Utils.showMessage(mContext,"Sign In Failed");
            Log.w("GOOGLE SIGN IN", "signInResult:failed code=" + e.getStatusCode());
        }
    }
    @Override
    protected void onDestroy() {
        // Closed only here, so any listener that writes to the Realm must run before the activity
        // is destroyed.
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Asks the Graph API for the signed-in user's fields, then fills socialParams and calls
     * login().
     */
    private void setFacebookData(final LoginResult loginResult)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            Log.i("Response", response.toString());
                            // optString gives an empty string when a field is absent, so a missing
                            // email or name still logs in with "".
                            String email = response.getJSONObject().optString("email");
                            String first_name = response.getJSONObject().optString("first_name");
                            String last_name = response.getJSONObject().optString("last_name");
                            Profile profile = Profile.getCurrentProfile();
                            // getString throws JSONException when the id is missing; the catch
                            // below only prints it and login() is not called.
                            String id = response.getJSONObject().getString("id");
                           socialParams=new HashMap<>();
                            socialParams.put("FNAME",first_name);
                            socialParams.put("LNAME",last_name);
                            socialParams.put("ID",id);
                            socialParams.put("EMAIL",email);
                            login();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to these fields; the callback reads the id, email and the first
        // and last names.
        parameters.putString("fields", "id,email,first_name,last_name,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
