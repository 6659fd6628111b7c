/*
 * Screen for creating or editing a cricket team. With no "DATA" extra it runs in create mode: it
 * downloads the user list into a filterable search list, checks the name and location fields, then
 * swaps to a player-picker panel where players move between the search and selected lists. Saving
 * at 6 to 15 players sends a multipart form. On success it writes one invite per selected player
 * to Firebase Realtime Database, then shows a dialog that closes the screen. With "DATA" it
 * pre-fills a team and saves directly. teamId, dialog and the two player lists are shared state.
 */
package com.lanvivan.cricketscorer.SubActivity.Team;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvivan.cricketscorer.Adapter.SearchAdapter;
import com.lanvivan.cricketscorer.Adapter.SelectedAdapter;
import com.lanvivan.cricketscorer.Class.RealPathUtil;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.InviteContacts;
import com.lanvivan.cricketscorer.gson.AppHelper;
import com.lanvivan.cricketscorer.gson.VolleyMultipartRequest;
import com.lanvivan.cricketscorer.gson.VolleySingleton;
import com.lanvivan.cricketscorer.interfaces.SearchSelectListener;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.RealmDB;
import com.lanvivan.cricketscorer.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTeamActivity extends AppCompatActivity implements SearchSelectListener, View.OnClickListener {

    /**
     * Country, state and city are chained: picking a country loads its states, picking a state
     * loads its cities, and editing an earlier field clears the later ones.
     */
    AutoCompleteTextView txtState, txtCity, txtCountry;
    EditText txtPincode, txtName, txtSearch;
    TextView lblCount;
    Button btnAddPlayer, btnInvite;
    FloatingActionButton btnSave;

    /**
     * Only one of these two panels is visible at a time; onClick switches to layAddPlayer and
     * onBackPressed switches back to layMain.
     */
    ConstraintLayout layAddPlayer, layMain;
    /**
     * adapter keeps its own player list for display and filtering, while searchPlayers holds the
     * pool of unselected players; onSelect and onRemoveSelected update both.
     */
    SearchAdapter adapter;
    SelectedAdapter selAdapter;
    RecyclerView lstSearch, lstSelected;
    ImageView imgUser;

    /**
     * Shared by saveTeam and every response listener; listeners dismiss it only when non-null
     * because getUsers never creates one.
     */
    private ProgressDialog dialog;
    private Gson gson;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture.
     */
    private static int REQUEST_IMAGE = 1;
    private static int REQUEST_TAKE_PHOTO = 0;
    /**
     * Zero means a new team. A positive value comes from the "KEY" extra (edit mode) or from the
     * server after a save, and it picks both the save URL and the btnAddPlayer behaviour.
     */
    private long teamId;

    public ArrayList<SearchPlayer> searchPlayers = new ArrayList<>();
    ArrayList<SearchPlayer> selPlayers = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = 0;
        setContentView(R.layout.activity_create_team);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        Bundle bundle = getIntent().getExtras();
        // TextUtils.isEmpty is also true for null, so a missing "DATA" extra or an empty one both
        // select create mode.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("DATA"))) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            lstSearch.setLayoutManager(linearLayoutManager);
            lstSearch.setHasFixedSize(true);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(lstSearch.getContext(),
                    DividerItemDecoration.VERTICAL);
            lstSearch.addItemDecoration(dividerItemDecoration);

            // searchPlayers is still empty here; the list fills when the getUsers response
            // arrives.
            adapter = new SearchAdapter(searchPlayers,this);
            lstSearch.setAdapter(adapter);

            // Must be set before getUsers, because the success listener parses with this field.
            gson = new GsonBuilder().create();
            getUsers();

            // Selected list
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);
            lstSelected.setLayoutManager(linearLayoutManager1);
            lstSelected.setHasFixedSize(true);
        } else {
            // If "KEY" is absent, getLong returns 0, so saving would go to the create URL and
            // btnAddPlayer would open the picker instead of saving.
            teamId = bundle.getLong("KEY");
            gson = new Gson();
            ViewTeam viewTeam = gson.fromJson(bundle.getString("DATA"), ViewTeam.class);
            txtName.setText(viewTeam.getTeamName());
            txtPincode.setText(viewTeam.getPincode());
            // Order matters. The watchers added in init clear state and city whenever country
            // changes, and clear city whenever state changes, so country must be set before state
            // and state before city.
            txtCountry.setText(viewTeam.getCountry());
            txtState.setText(viewTeam.getState());
            txtCity.setText(viewTeam.getCity());

            setTitle("Edit Team");
            // In edit mode onClick saves straight from this button, so its label reflects that.
            btnAddPlayer.setText("Save");

            // The team's stored image name is appended to the server's public base path.
            Utils.loadImage(getApplicationContext(), imgUser,
                    "http://api.example/clients/turf/public/" + viewTeam.getImage());
        }
    }

    private void init() {
        txtName = findViewById(R.id.txtName);
        txtCity = findViewById(R.id.txtCity);
        txtCountry = findViewById(R.id.txtCountry);
        txtPincode = findViewById(R.id.txtPincode);
        txtState = findViewById(R.id.txtState);
        txtSearch = findViewById(R.id.txtSearch);
        lblCount = findViewById(R.id.lblCount);

        layMain = findViewById(R.id.layMain);
        imgUser = findViewById(R.id.imgUser);

        layAddPlayer = findViewById(R.id.layAddPlayer);
        // Add player layout
        lstSearch = findViewById(R.id.lstSearch);
        lstSelected = findViewById(R.id.lstSelected);
        btnAddPlayer = findViewById(R.id.btnAddPlayer);
        btnInvite = findViewById(R.id.btnInviteContact);
        btnSave = findViewById(R.id.btnSave);

        btnAddPlayer.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnInvite.setOnClickListener(this);

        //Search Items
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the adapter's list; this needs adapter, which only
                // create mode builds.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Country list
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                RealmDB.getCountries());
        txtCountry.setAdapter(arrayAdapter);
        txtCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dropping the suggestion adapters stops old state or city choices from being
                // offered for a different country; they are rebuilt only when a country is picked
                // from the dropdown.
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
                // This also fires when the country watcher sets state to "", so a country change
                // clears city twice.
                txtCity.setText("");
                txtCity.setAdapter(null);
            }
        });

        txtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // States load only on a dropdown pick; a country typed by hand leaves the state
                // field with no suggestions.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CreateTeamActivity.this,
                        android.R.layout.simple_list_item_1, RealmDB.getState(txtCountry.getText().toString()));
                txtState.setAdapter(arrayAdapter);
            }
        });

        txtState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(CreateTeamActivity.this,
                        android.R.layout.simple_list_item_1, RealmDB.getCity(txtState.getText().toString()));
                txtCity.setAdapter(arrayAdapter);
            }
        });

        // Load image
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's two buttons choose between the gallery and the camera as the image
                // source.
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateTeamActivity.this);
                builder.setTitle("Select Image");
                builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectImageInAlbum();
                    }
                });
                builder.setNegativeButton("Take Photo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddPlayer:
                // Builds one line per missing field, e.g. blank name and pincode give
                // "Name\nPincode". matches("") is true only for an empty string, so whitespace
                // still counts as filled.
                String error = "";
                if (txtName.getText().toString().matches("")) {
                    error = error + "Name" + "\n";
                }

                if (txtCountry.getText().toString().matches("")) {
                    error = error + "Country" + "\n";
                }

                if (txtState.getText().toString().matches("")) {
                    error = error + "State" + "\n";
                }

                if (txtCity.getText().toString().matches("")) {
                    error = error + "City" + "\n";
                }

                if (txtPincode.getText().toString().matches("")) {
                    error = error + "Pincode";
                }

                // Any missing field stops here, before either saving or opening the picker.
                if (!error.matches("")) {
                    Utils.showMessage(this, "Please enter required fields", error);
                    return;
                }

                // Edit mode skips player selection and submits the edited details at once.
                if (teamId > 0) {
                    saveTeam();
                    return;
                }

                layAddPlayer.setVisibility(View.VISIBLE);
                layMain.setVisibility(View.GONE);
                break;
            case R.id.btnSave:
                // The upper limit of 15 is enforced in onSelect, so a save always has between 6
                // and 15 players.
                if (selPlayers.size() < 6) {
                    Utils.showMessage(this, "Minimum 6 Players should be selected.");
                    return;
                }

                saveTeam();
                break;
            case R.id.btnInviteContact:
                Intent intent = new Intent(getApplicationContext(), InviteContacts.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the picker panel and returns to the details form; only from the form
        // does it leave the screen.
        if (layAddPlayer.getVisibility() == View.VISIBLE) {
            layAddPlayer.setVisibility(View.GONE);
            layMain.setVisibility(View.VISIBLE);
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Unlike back, the toolbar Up button closes the screen even while the picker panel is
            // open.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    // Get list of players
    private void getUsers() {
        String url = "https://api.example/clients/turf/public/api/showusers";
        Log.d("url", "server" + url);
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        // A plain GET with no progress dialog; the body is expected to be a JSON array of players.
        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                myReqSuccessListener(), createMyReqErrorListener());

        requestQueue.add(request);
    }

    private Response.Listener myReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null)
                    dialog.dismiss();

                List<SearchPlayer> players = new ArrayList<>();
                // Arrays.asList returns a fixed-size list, so it is copied into a resizable
                // ArrayList. The adapter gets a second copy, so removals can be done on each list
                // separately.
                if (response != null) {
                    players = Arrays.asList(gson.
                            fromJson(response, SearchPlayer[].class));
                }

                searchPlayers = new ArrayList<>(players);
                adapter.setSearchPlayers(new ArrayList<>(searchPlayers));
                adapter.notifyDataSetChanged();
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // Errors that checkVolleyError can describe are shown as they are. Otherwise the
                // response body is read as JSON and its "message" is shown, and a body that is not
                // JSON is only logged.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(CreateTeamActivity.this, Utils.checkVolleyError(error));
                    return;
                }

                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        JSONObject errObject = new JSONObject(jsonError);

                        Utils.showMessage(CreateTeamActivity.this, errObject.getString("message"));
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        };
    }

    // Create or update the team
    private void saveTeam() {
        // Not cancelable, so the user waits until one of the two save listeners dismisses it.
        dialog = new ProgressDialog(CreateTeamActivity.this);
        dialog.setMessage("Creating Team...");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://api.example/clients/turf/public/api/team";

        // A known teamId targets that team's own endpoint, e.g. teamId 42 gives ".../api/team/42";
        // zero posts to the collection.
        if (teamId != 0) {
            url = "https://api.example/clients/turf/public/api/team/" + teamId;
        }

        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Authenticates with the bearer token stored in preferences.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                url,
                headers,
                volleySuccessListener(),
                submitErrorListener()) {

            @Override
            protected Map<String, String> getParams() {
                // Form fields are read from the views when the request body is built, so they
                // carry the text as it stands then.
                Map<String, String> params = new HashMap<>();

                params.put("teamname", txtName.getText().toString());
                params.put("country", txtCountry.getText().toString());
                params.put("state", txtState.getText().toString());
                params.put("city", txtCity.getText().toString());
                params.put("pin", txtPincode.getText().toString());
                params.put("players", null);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // An image part is added only after a new picture has been picked, since
                // onActivityResult sets the tag to its local path. The bytes come from the
                // displayed drawable and the tag supplies the MIME type. Otherwise null is
                // returned.
                Map<String, DataPart> params = null;
                if (imgUser.getTag() != null) {
                    params = new HashMap<>();
                    if (!imgUser.getTag().toString().matches(""))
                        params.put("image", new DataPart("image.jpg",
                                AppHelper.getFileDataFromDrawable(getBaseContext(), imgUser.getDrawable()),
                                Utils.getMimeType(imgUser.getTag().toString())));
                }

                return params;
            }
        };

        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    private Response.Listener<NetworkResponse> volleySuccessListener() {
        return new Response.Listener<NetworkResponse>() {

            @Override
            public void onResponse(NetworkResponse response) {
                if (dialog != null)
                    dialog.dismiss();

                // The raw body is parsed into Result; if it yields null, nothing happens beyond
                // dismissing the dialog.
                String resultResponse = new String(response.data);
                Log.d("RESPONSE", resultResponse);
                Gson gson = new Gson();
                Result result = gson.fromJson(resultResponse, Result.class);
                if (result != null) {
                    // A non-null save-success field marks success. The returned id is stored
                    // before sending invites so that each notification carries it. Otherwise the
                    // rejection text is shown.
                    if (result.getSaveSuccess() != null) {
                        Log.d("TEAMID", String.valueOf(result.getId()));
                        teamId = result.getId();

                        sendInviteToPlayers();
                        return;
                    }

                    Utils.showMessage(CreateTeamActivity.this, result.getRejected());
                }
            }
        };
    }

    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // Unlike the user-list error listener, the body is not parsed here; the error's
                // own text is shown instead.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(CreateTeamActivity.this, Utils.checkVolleyError(error));
                    return;
                }

                Utils.showMessage(CreateTeamActivity.this, error.toString());
            }
        };
    }


    // Search Select Listener
    @Override
    public void onSelect(SearchPlayer player) {
        // Add to Select array and remove from search
        try {
            // The cap is checked before any list changes, so a 16th pick leaves both lists
            // untouched.
            if (selPlayers.size() >= 15) {
                Utils.showMessage(CreateTeamActivity.this, "Maximum Players reached.");
                return;
            }

            // Removes the player by id from the adapter's displayed list and then from
            // searchPlayers, so the player leaves both the view and the pool.
            for (int i = 0; i < adapter.getSearchPlayers().size(); i++) {
                SearchPlayer searchPlayer = adapter.getSearchPlayers().get(i);
                if (player.getId() == searchPlayer.getId()) {
                    adapter.removeItem(i);
                }
            }
            adapter.notifyDataSetChanged();

            for (int i = 0; i < searchPlayers.size(); i++) {
                SearchPlayer searchPlayer = searchPlayers.get(i);
                if (player.getId() == searchPlayer.getId()) {
                    searchPlayers.remove(i);
                }
            }

            selPlayers.add(player);
            // The first selection creates SelectedAdapter over selPlayers and attaches it; later
            // additions only notify it of the change.
            if (selPlayers.size() <= 1) {
                selAdapter = new SelectedAdapter(selPlayers, this);
                lstSelected.setAdapter(selAdapter);
            } else {
                selAdapter.notifyDataSetChanged();
            }

            lblCount.setText(selPlayers.size() + " Players Selected");
            setSelListHeight();
        } catch (IndexOutOfBoundsException exception) {
            // An out-of-range index during the removal loops is logged, and the selection is
            // dropped without any message.
            Log.d("ERROR", exception.toString());
        }
    }

    @Override
    public void onRemoveSelected(SearchPlayer player) {
        // Add to searchPlayerList and remove from selected list
        try {
            for (int i = 0; i < selPlayers.size(); i++) {
                SearchPlayer tmpPlayer = selPlayers.get(i);
                if (player.getId() == tmpPlayer.getId()) {
                    // Removal from the selected side goes through selAdapter.removeItem. The
                    // player is then returned to both searchPlayers and the adapter's list.
                    selAdapter.removeItem(i);
                }
            }

            selAdapter.notifyDataSetChanged();

            searchPlayers.add(player);
            adapter.getSearchPlayers().add(player);
            // When the adapter's list has at most one entry after re-adding, a fresh SearchAdapter
            // over searchPlayers replaces it; otherwise the existing one is notified.
            if (adapter.getSearchPlayers().size() <= 1) {
                adapter = new SearchAdapter(searchPlayers, this);
                lstSearch.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            lblCount.setText(selPlayers.size() + " Players Selected");
            setSelListHeight();
        } catch (IndexOutOfBoundsException exception) {
            Log.d("ERROR", exception.toString());
        }
    }

    private void setSelListHeight() {
        // Resetting the height to wrap content lets the horizontal selected list grow or shrink as
        // chips are added or removed.
        ViewGroup.LayoutParams params = lstSelected.getLayoutParams();

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lstSelected.setLayoutParams(params);
    }

    private void sendInviteToPlayers() {
        // Send notification to players
        try {
            // Invites are stored under Notification/<playerId>/<push key>. push().getKey()
            // produces a unique key, so repeated invites to one player never overwrite each other.
            DatabaseReference notifyRef = FirebaseDatabase.getInstance().getReference("Notification");
            for (int i = 0; i < selPlayers.size(); i++) {
                SearchPlayer player = selPlayers.get(i);

                // The message text is rebuilt for each player, although its content depends only
                // on the current user and the team name.
                String notify_msg = PreferenceUtils.getUsername(CreateTeamActivity.this) +
                        " has invited you to join their Team - " +
                        txtName.getText().toString() + ".\n";
                FBNotification notification = new FBNotification();
                notification.setTeamId(String.valueOf(teamId));
                notification.setTeamName(txtName.getText().toString());
                notification.setPlayerId(String.valueOf(player.getId()));
                notification.setPlayerName(player.getName());
                notification.setOwnerId(String.valueOf(PreferenceUtils.getUserId(CreateTeamActivity.this)));
                notification.setOwnerName(PreferenceUtils.getUsername(CreateTeamActivity.this));

                // Both flags start at 0, the not-yet-received and not-yet-accepted state.
                notification.setIsAccepted(0);
                notification.setIsReceived(0);
                notification.setMessage(notify_msg);
                notification.setType("TEAM_INVITE");

                String key = notifyRef.push().getKey();
                notifyRef.child(String.valueOf(player.getId())).child(key).setValue(notification);
            }

            // In edit mode selPlayers is empty, so no notification is written but this same dialog
            // still appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(CreateTeamActivity.this);

            builder.setMessage("Team Created Successfully.");
            // Not cancelable, so the only way out is Close, which finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            // Any failure is logged; the success dialog is then not shown and the screen stays
            // open.
            Log.e(toString(), e.toString());
        }
    }

    private void selectImageInAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // If no app can handle the intent, nothing happens and the image stays unchanged.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Without an output URI, the camera app returns only a small thumbnail in the "data"
            // extra, which onActivityResult reads.
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // The gallery image is decoded from its content URI, passed to Utils.resizeBitmap
                // with 400, and shown. Its real file path becomes the tag that getByteData uses
                // for the MIME type.
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                bmp = Utils.resizeBitmap(bmp, 400);
                String path = RealPathUtil.getRealPath(this, uri);


                Log.d("IMAGE_URL", RealPathUtil.getRealPath(this, uri));
                imgUser.setImageBitmap(bmp);
                imgUser.setTag(path);
            } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The thumbnail is saved to the media store to get a URI, and its file path is
                // resolved before the bitmap is resized. Only the resized bitmap is displayed.
                Uri uri = getImageUri(getApplicationContext(), bitmap);
                String path = getPath(uri);
                bitmap = Utils.resizeBitmap(bitmap, 400);

                imgUser.setImageBitmap(bitmap);
                Log.d("IMAGE_URL", path);
                imgUser.setTag(path);
            }

        } catch (IOException e) {
            // An IOException from decoding the gallery image is printed and the current image is
            // kept.
            e.printStackTrace();
        }
    }

    // Save bitmap to the media store and return its Uri
    private Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap into the shared media store under the title "Title" and
        // returns a content URI string, which is parsed into a Uri.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    // Get File path
    private String getPath(Uri uri) {
        // Queries the media store's DATA column for the URI. loadInBackground runs on the calling
        // thread, and the first row's value is returned after the cursor is closed.
        String[] filePath = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, filePath, null, null, null);
        Cursor cursor = loader.loadInBackground();

        int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String filePathStr = cursor.getString(column);
        cursor.close();
        return filePathStr;
    }
}
