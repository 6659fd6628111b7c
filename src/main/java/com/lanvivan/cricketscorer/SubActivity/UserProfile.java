/*
 * Shows and edits a player's cricket profile: name, contact details, date of birth, location,
 * gender, batting and bowling style, role and an avatar picture. onCreate fills the form in one of
 * two ways. If the launching intent carries "KEY", it loads the profile from the server through
 * getProfile and myReqSuccessListener; otherwise it copies the Register held in TempClass.reg.
 * Country, state and city cascade: picking a higher level loads the next level's suggestions from
 * RealmDB, and editing a higher level clears the lower ones. submit validates the form, shows the
 * shared progress dialog and posts a multipart request whose success listener stores preferences
 * and opens NavActivity.
 */
package com.lanvivan.cricketscorer.SubActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.loader.content.CursorLoader;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Activities.NavActivity;
import com.lanvivan.cricketscorer.Class.RealPathUtil;
import com.lanvivan.cricketscorer.Model.Register;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.ViewProfile.Info;
import com.lanvivan.cricketscorer.Model.ViewProfile.ViewProfile;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.AppHelper;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.VolleyMultipartRequest;
import com.lanvivan.cricketscorer.gson.VolleySingleton;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.RealmDB;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog field is shared by the load and save flows; each listener dismisses it before acting
 * on the result. The image view's tag carries the chosen picture's path between onActivityResult
 * and the upload.
 */
public class UserProfile extends AppCompatActivity {
    Button btnSubmit;
    EditText txtFName,txtLName,txtEmail,txtMobile,txtDOB,txtPincode;
    CheckBox chkWicketKeeper,chkAllRounder;
    AutoCompleteTextView txtCity,txtState,txtCountry;
    Spinner spnGender,spnRole,spnBowlStyle,spnBatStyle;
    ProgressDialog dialog;
    List<String> genArray,batArray,bowlArray,roleArray;
    ImageView imgUser;
    TextView lblName,lblPoints;
    /**
     * Request codes separate the two image results in onActivityResult: 0 for the camera, 1 for
     * the gallery. RECORD_REQUEST_CODE goes with the storage permission request.
     */
    private static int REQUEST_TAKE_PHOTO = 0;
    private static int RECORD_REQUEST_CODE = 101;
    private static int REQUEST_IMAGE = 1;
    private static int REQUEST_SUCCESS = 101;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // init must run first, because the branches below use the bound views and genArray.
        init();
        setupPermission();
        getIntent().getExtras();
        // The "KEY" extra selects edit mode for an existing profile. saveProfileAccount checks the
        // same extra to choose the endpoint it posts to.
        if(getIntent().hasExtra("KEY")){
            txtEmail.setText(PreferenceUtils.getEmailId(getApplicationContext()));
            txtMobile.setText(PreferenceUtils.getMobile(getApplicationContext()));
            getProfile();
        }else{
            // This branch relies on the caller having filled TempClass.reg before starting the
            // activity.
            Register reg = TempClass.reg;
            txtFName.setText(reg.getFName());
            txtLName.setText(reg.getLName());
            txtEmail.setText(reg.getEmail());
            txtMobile.setText(reg.getPhone());
            txtDOB.setText(reg.getDOB());
            // a login with an unfinished profile (LoginActivity) brings no gender
            if (reg.getGender() != null)
                spnGender.setSelection(genArray.indexOf(reg.getGender()));
            // country first: its watcher clears state and city
            txtCountry.setText(reg.getCountry());
            // State goes before city for the same reason: the state watcher clears the city field.
            txtState.setText(reg.getZone());
            txtCity.setText(reg.getCity());
            txtPincode.setText(reg.getPincode());
            lblName.setText("Welcome "+ reg.getFName() +" " +reg.getLName());
            // A profile built from registration data has no reward total yet, so zero is shown.
            lblPoints.setText("Total Turf Coins : " + "0");
        }
    }
    /**
     * Binds the views, fills the four spinners, and wires the listeners for submit, date picking,
     * image choice and the location cascade.
     */
    private void init(){
        btnSubmit = findViewById(R.id.btnSubmit);
        txtFName = findViewById(R.id.txtFName);
        txtLName = findViewById(R.id.txtLName);
        txtEmail = findViewById(R.id.txtEmailId);
        txtMobile = findViewById(R.id.txtMobNo);
        txtCity = findViewById(R.id.txtCity);
        txtPincode = findViewById(R.id.txtPincode);
        txtCountry=findViewById(R.id.txtCountry);
        txtState = findViewById(R.id.txtState);
        txtDOB = findViewById(R.id.txtDOB);
        imgUser = findViewById(R.id.imgUser);
        lblName = findViewById(R.id.lblName);
        lblPoints=findViewById(R.id.lblRewards);
        chkWicketKeeper = findViewById(R.id.chkWicketKeeper);
        chkAllRounder=findViewById(R.id.chkAllRounder);
        spnGender = findViewById(R.id.spnGender);
        spnRole = findViewById(R.id.spnRole);
        spnBatStyle=findViewById(R.id.spnBatStyle);
        spnBowlStyle=findViewById(R.id.spnBowlStyle);
        // The spinners take their positions from these lists. The same strings pick loaded values
        // through indexOf in myReqSuccessListener and are sent as-is by getParams, so changing a
        // label changes both what is submitted and which stored value it matches.
        genArray = new ArrayList<>();
        genArray.add("Male");
        genArray.add("Female");
        Utils.loadStringSpinner(this,spnGender,genArray);

        batArray = new ArrayList<>();
        batArray.add("Right Hand Batsman");
        batArray.add("Left Hand Batsman");
        Utils.loadStringSpinner(this,spnBatStyle,batArray);

        bowlArray = new ArrayList<>();
        bowlArray.add("Leg Spin");
        bowlArray.add("Arm Leg Spin");
        bowlArray.add("Right Arm Leg Spin");
        bowlArray.add("Left Arm Off Spin");
        bowlArray.add("Right Arm Off Spin");
        bowlArray.add("Left Arm");
        bowlArray.add("Medium Pace");
        bowlArray.add("Right Arm Medium Pace");
        bowlArray.add("Fast Bowling");
        Utils.loadStringSpinner(this,spnBowlStyle,bowlArray);

        roleArray =new ArrayList<>();
        roleArray.add("Batsman");
        roleArray.add("Bowler");
        Utils.loadStringSpinner(this,spnRole,roleArray);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is written as yyyy-MM-dd, and that text is posted unchanged as "dob".
                Utils.setDate(txtDOB,UserProfile.this,"yyyy-MM-dd");
            }
        });

        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers two ways to pick the avatar: Gallery calls selectImageInAlbum and Take
                // Photo calls takePhoto. Both finish in onActivityResult.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserProfile.this);
                // set title
                alertDialogBuilder.setTitle("Select Image");
                alertDialogBuilder.setPositiveButton("Gallery",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        selectImageInAlbum();
                    }
                });
                alertDialogBuilder.setNegativeButton("Take Photo",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        takePhoto();
                    }
                });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
            }
        });

        // Country suggestions come from the local RealmDB list. States and cities only get
        // adapters once a higher level is picked.
        ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,RealmDB.getCountries());
        txtCountry.setAdapter(adapter);
        txtCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the country text, including setText from code, empties state and
                // city and drops their adapters, so suggestions for the old country do not stay.
                txtState.setText("");
                txtCity.setText("");
                txtState.setAdapter(null);
                txtCity.setAdapter(null);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A state change empties the city and removes its suggestions, because cities are
                // loaded per state.
                txtCity.setText("");
                txtCity.setAdapter(null);
            }
        });

        txtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The state list is built from the country text as it stands when an item is
                // picked. A new adapter is made on every pick.
                ArrayAdapter adapter=new ArrayAdapter(UserProfile.this,android.R.layout.simple_list_item_1,RealmDB.getState(txtCountry.getText().toString()));
                txtState.setAdapter(adapter);
            }
        });

        txtState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same step one level down: cities for the picked state.
                ArrayAdapter adapter=new ArrayAdapter(UserProfile.this,android.R.layout.simple_list_item_1,RealmDB.getCity(txtState.getText().toString()));
                txtCity.setAdapter(adapter);
            }
        });
    }

    /**
     * Collects the names of empty required fields, one per line, and stops with a message if any
     * are missing. For example, an empty DOB and an empty City give "DOB\nCity\n". Last name,
     * email and mobile are not checked.
     */
    private void submit(){
        String message = "";
        if(txtFName.getText().toString().matches("")){
            message = message + "" + "First Name\n";
        }

         if(txtDOB.getText().toString().matches("")){
             message = message + "DOB\n";
        }

         if(txtCountry.getText().toString().matches("")){
             message = message + "Country\n";
         }

         if(txtState.getText().toString().matches("")){
             message = message + "State\n";
         }

        if(txtCity.getText().toString().matches("")){
            message = message + "City\n";
        }

         if(txtPincode.getText().toString().matches("")){
             message = message + "Pincode";
        }

        // matches("") is true only for the empty string, so the save goes ahead only when every
        // checked field has text.
        if(!message.matches("")){
            Utils.showMessage(this,"Please enter missing fields.",message);
            return;
        }

        // The dialog cannot be cancelled, so it stays up until the multipart request's success or
        // error listener dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Submitting...");
        dialog.setCancelable(false);
        dialog.show();
        saveProfileAccount();
    }

    /**
     * Handles a parsed Result. It opens NavActivity when getSaveSuccess is set and otherwise shows
     * the rejection text. The progress dialog is always dismissed first.
     */
    private Response.Listener<Result> regSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(response != null & response.getSaveSuccess() != null){
                        startActivity(new Intent(UserProfile.this,NavActivity.class));
                }else{
                    Utils.showMessage(UserProfile.this,response.getRejected());
                }
            }
        };
    }
    /**
     * Error listener for the profile save. It shows the raw response body as text. When there is
     * no response or body, it only dismisses the dialog and shows nothing.
     */
    private Response.ErrorListener regErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog != null){
                    dialog.dismiss();
                }
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String errorString = new String(response.data);
                    Utils.showMessage(UserProfile.this,errorString);
                    Log.d("ERROR",errorString);
                }
            }
        };
    }

    /**
     * Asks for any image from a content picker. If no app can handle the intent, nothing happens
     * and the avatar is unchanged.
     */
    private void selectImageInAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }
    /**
     * No output URI is given, so the camera app returns only a small bitmap in the "data" extra,
     * which onActivityResult reads.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // In the gallery case the image comes from the returned content URI. The tag stores
            // the file path resolved by RealPathUtil, and the view shows a copy resized with 400.
            if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri contentURI = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), contentURI);
                    Bitmap resizedBitmap = Utils.resizeBitmap(bitmap, 400);
                    String imageUrl = RealPathUtil.getRealPath(this, contentURI);
                    Log.d("IMAGE_URL",imageUrl);
                    imgUser.setImageBitmap(resizedBitmap);
                    imgUser.setTag(RealPathUtil.getRealPath(this, contentURI));
                }
            }else if(requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK){
                if(data !=null){
                    // In the camera case the thumbnail bitmap is first saved to the media store so
                    // that a file path exists for the tag. The displayed image is still the
                    // resized thumbnail.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri tempUri = getImageUri(getApplicationContext(), photo);
                    // CALL THIS METHOD TO GET THE ACTUAL PATH
                    String finalFile = getPath(tempUri);
                    Bitmap resizedBitmap = Utils.resizeBitmap(photo, 400);
                    imgUser.setImageBitmap(resizedBitmap);
                    Log.d("IMAGE_URL",finalFile);
                    // Only a non-empty tag matters for the upload; the bytes sent come from the
                    // image view's drawable, not from the file at this path.
                    imgUser.setTag(finalFile);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * insertImage adds the bitmap to the shared image store and returns its content URI as a
     * string. Each camera capture therefore adds a new entry titled "Title".
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Resolves a media store URI to its file path by reading the DATA column of the first row.
     * loadInBackground is called directly, so the query runs on the calling thread.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Loads the saved profile with a GET for the stored user id, authorised with the stored bearer
     * token. GSONDateRequest turns the body into a ViewProfile for myReqSuccessListener; errors go
     * to createMyReqErrorListener.
     */
    private  void getProfile(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://api.example/clients/turf/public/api/profile/" + PreferenceUtils.getUserId(this);
        Log.d("url","server"+url);
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        GSONDateRequest<ViewProfile> request = new GSONDateRequest<ViewProfile>(Request.Method.GET,url,
                ViewProfile.class,null, myReqSuccessListener(), createMyReqErrorListener());
        Map<String, String> params = new HashMap();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        request.setHeaders(params);
        queue.add(request);
    }
    /**
     * Fills the form from the loaded profile. Email and mobile come from preferences, not the
     * response, and the name is also stored as the username.
     */
    private Response.Listener<ViewProfile> myReqSuccessListener() {
        return new Response.Listener<ViewProfile>() {
            @Override
            public void onResponse(ViewProfile response) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(response != null){
                    lblName.setText("Welcome "+ response.getName());
                    lblPoints.setText("Total Turf Coins : " + response.getTotal_rewards());
                    Info info = response.getInfo();
                    txtEmail.setText(PreferenceUtils.getEmailId(getApplicationContext()));
                    txtMobile.setText(PreferenceUtils.getMobile(getApplicationContext()));
                    PreferenceUtils.setUsername(getApplicationContext(),response.getName());
                    txtFName.setText(response.getName());
                    txtLName.setText(response.getLname());
                    txtDOB.setText(info.getDob());
                    spnGender.setSelection(genArray.indexOf(info.getGender()));
                    spnBatStyle.setSelection(batArray.indexOf(info.getBatsman()));
                    spnBowlStyle.setSelection(bowlArray.indexOf(info.getBowler()));
                    spnRole.setSelection(roleArray.indexOf(info.getAbout()));
                    // The checkboxes are only ever ticked here, never cleared, so a zero leaves
                    // them as they were.
                    if(info.getWicketKeeper() == 1){
                        chkWicketKeeper.setChecked(true);
                    }
                    if(info.getAllrounder() == 1){
                        chkAllRounder.setChecked(true);
                    }
                    // The order matters: setting the country clears state and city, and setting
                    // the state clears the city, so city must be written last.
                    txtCountry.setText(info.getCountry());
                    txtState.setText(info.getState());
                    txtPincode.setText(info.getPincode());
                    txtCity.setText(info.getPlace());
                    // The text watchers removed the state and city adapters while the fields were
                    // being filled, so they are rebuilt from the restored values.
                    if(!TextUtils.isEmpty(txtCountry.getText().toString())) {
                        ArrayAdapter adapter = new ArrayAdapter(UserProfile.this, android.R.layout.simple_list_item_1, RealmDB.getState(txtCountry.getText().toString()));
                        txtState.setAdapter(adapter);
                    }
                    if(!TextUtils.isEmpty(txtState.getText().toString())) {
                        ArrayAdapter adapter = new ArrayAdapter(UserProfile.this, android.R.layout.simple_list_item_1, RealmDB.getCity(txtState.getText().toString()));
                        txtCity.setAdapter(adapter);
                    }
                    // The stored image URL is the trimmed relative path; the public base is added
                    // only to load the image. With no image URL, the stored value becomes "" and
                    // no load is attempted.
                    PreferenceUtils.setImageURL(UserProfile.this,trim(response.getImg_url()));
                    Log.d("IMAGE_URL","http://api.example/clients/turf/public/" + trim(response.getImg_url()));
                    if(response.getImg_url() != null) {
                        Utils.loadImage(getApplicationContext(),imgUser, "http://api.example/clients/turf/public/" + trim(response.getImg_url()));
                    }
                }
            }
        };
    }
    /**
     * Shows the generic Volley error text when Utils.checkVolleyError gives one. Otherwise it
     * reads the "message" field from a JSON error body. A body that is not JSON is only logged.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(!TextUtils.isEmpty(Utils.checkVolleyError(error))){
                    Utils.showMessage(UserProfile.this,Utils.checkVolleyError(error));
                }else {
                    try {
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String errorString = new String(response.data);
                            JSONObject jsonObject = new JSONObject(errorString);
                            Utils.showMessage(UserProfile.this,jsonObject.getString("message"));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Posts the form as a multipart request. With "KEY" the path segment is the singular "profile"
     * used by getProfile; without it, the plural "profiles". The header map sends JSON Accept and
     * the bearer token.
     */
    private void saveProfileAccount() {
        String url = "https://api.example/clients/turf/public/api/profiles/" + PreferenceUtils.getUserId(this);
        String userId = String.valueOf(PreferenceUtils.getUserId(this));
        String myurl = "";
        if(getIntent().hasExtra("KEY")){
            myurl = "https://api.example/clients/turf/public/api/profile/" + userId;
        }else {
            myurl = "https://api.example/clients/turf/public/api/profiles/" + userId;
        }
        Log.d("url","server"+myurl);
        Map<String, String> params = new HashMap();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(myurl,params,volleySuccessListener(),regErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // Each checkbox is sent as "1" or "0"; for example, wicket keeper ticked and
                // all-rounder not gives wicketkeeper=1 and allrounder=0.
                int wicket = 0, allround = 0;
                if (chkWicketKeeper.isChecked()) {
                    wicket = 1;
                }
                if (chkAllRounder.isChecked()) {
                    allround = 1;
                }
                // The values are read from the views whenever getParams is called, so they reflect
                // the form as it is then. Spinner entries are sent as their display strings.
                Map<String, String> params = new HashMap();
                params.put("fname", txtFName.getText().toString());
                params.put("lname",txtLName.getText().toString());
                params.put("batsman", spnBatStyle.getSelectedItem().toString());
                params.put("bowler", spnBowlStyle.getSelectedItem().toString());
                params.put("about",spnRole.getSelectedItem().toString());
                params.put("city", txtCity.getText().toString());
                params.put("pincode", txtPincode.getText().toString());
                params.put("country",txtCountry.getText().toString());
                params.put("zone",txtState.getText().toString());
                params.put("gender", spnGender.getSelectedItem().toString());
                params.put("dob", txtDOB.getText().toString());
                params.put("wicketkeeper", String.valueOf(wicket));
                params.put("allrounder", String.valueOf(allround));
                return params;
            }
            @Override
            protected Map<String, DataPart> getByteData() {
                // There are three cases. With no tag (no image chosen) the result is null. With an
                // empty tag it is an empty map. Otherwise it is one "avatar" part named avatar.jpg
                // with type image/jpeg, built from the current drawable.
                Map<String, DataPart> params = null;
                if(imgUser.getTag() != null) {
                    params = new HashMap<>();
                    if(!imgUser.getTag().toString().matches("")) {
                        params.put("avatar", new DataPart("avatar.jpg", AppHelper.getFileDataFromDrawable(getBaseContext(), imgUser.getDrawable())
                                , "image/jpeg"));
                    }
                }
                return params;
            }
        };
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }
    /**
     * Handles the raw save response. It parses the body as JSON and branches on a "Success" key,
     * otherwise showing the "Rejected" text. A body with neither key, or one that is not JSON, is
     * only logged after the dialog is dismissed.
     */
    private Response.Listener<NetworkResponse> volleySuccessListener() {
        return new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                if(dialog !=null){
                    dialog.dismiss();
                }
                String message = new String(response.data);
                Log.d("RESPONSE",message);
                try {
                    final JSONObject result = new JSONObject(message);
                    if(response != null && result.has("Success")){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserProfile.this);
                        alertDialogBuilder.setMessage(result.getString("Success"));
                        alertDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // The username comes from the form's first name. If
                                            // "ref_code" or "img url" is missing, the exception
                                            // skips the remaining preference writes, but
                                            // NavActivity is still opened.
                                            PreferenceUtils.setUsername(getApplicationContext(),txtFName.getText().toString());
                                            PreferenceUtils.setReferalCode(getApplicationContext(),result.getString("ref_code"));
                                            PreferenceUtils.setImageURL(getApplicationContext(),result.getString("img url"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        startActivity(new Intent(UserProfile.this,NavActivity.class));
                                    }
                                });
                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // show it
                        alertDialog.show();
                    }else{
                        Utils.showMessage(UserProfile.this,result.getString("Rejected"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Normalises an image path from the server: null or empty gives "", single quotes and spaces
     * are removed, and "/." becomes "/". For example, "'/.images/p.jpg'" becomes "/images/p.jpg".
     */
    private String trim(String image){
        if(TextUtils.isEmpty(image)){
            return "";
        }else{
            String returnImage = image.replace("'","")
                    .replace("/.","/").replace(" ","");
            return returnImage;
        }
    }

    /**
     * Asks for external storage write access every time the activity is created. Any exception
     * from the request is logged instead of thrown.
     */
    private void setupPermission() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RECORD_REQUEST_CODE);
        } catch (Exception e) {
            Log.d("PERMISSION ERROR",e.toString());
        }
    }
}
