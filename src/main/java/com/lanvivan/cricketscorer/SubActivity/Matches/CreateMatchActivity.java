/*
 * Lets a user organize a match and invite an opposing team. On start it loads the user's own teams
 * and other teams from the backend with an authorized Volley GET, and puts the user's teams in the
 * home-team spinner. The opponent is chosen on the SearchTeam screen; onResume reads it back from
 * TempClass.viewTeam and keeps its ids and owner name as tags on txtOpponent. Country, state and
 * city use cascading RealmDB suggestions. Submit checks the required fields and POSTs the match;
 * on success it stores the returned id in matchId and writes an invitation to the Firebase
 * Realtime Database under the opponent owner's id.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.SearchTeam;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.RealmDB;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both network requests share the dialog field, and sendInviteToTeam relies on state left by
 * earlier steps: the spinner adapter from getTeams, the opponent tags from onResume and matchId
 * from the submit response.
 */
public class CreateMatchActivity extends AppCompatActivity implements View.OnClickListener {

    Spinner spnHomeTeam;
    EditText txtOpponent;
    EditText txtMDate, txtLDate, txtDressCode, txtScorrer, txtUniform;
    AutoCompleteTextView txtState, txtCity, txtCountry;
    EditText txtLocation, txtMatchFees, txtOvers;
    Button btnSendInvite, btnCancel;
    /**
     * After a successful load this holds a placeholder with id 0 at index 0, followed by the
     * user's own teams.
     */
    List<SpinnerObject> teamsList = new ArrayList<>();
    /**
     * Read from the TOUR_ID extra and sent as tournament_id; it stays null when the activity is
     * started without extras.
     */
    String tourId;
    List<SpinnerObject> oppteamList = new ArrayList<>();
    /**
     * Replaced by each request before it is shown, and dismissed by that request's listeners.
     */
    ProgressDialog dialog;
    /**
     * Set from the create-match response just before sendInviteToTeam reads it into the
     * notification.
     */
    long matchId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_match);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must run before getTeams, because the team request's success listener fills
        // spnHomeTeam, which init looks up.
        init();

        if (getIntent().getExtras() != null) {
            tourId = getIntent().getExtras().getString("TOUR_ID");
        }


        getTeams();
    }

    private void init() {
        spnHomeTeam = findViewById(R.id.spnHomeTeam);
        txtOpponent = findViewById(R.id.txtOpponent);
        txtMDate = findViewById(R.id.txtMDate);
        txtLDate = findViewById(R.id.txtLDate);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        txtUniform = findViewById(R.id.txtUniform);
        txtCountry = findViewById(R.id.txtCountry);
        txtLocation = findViewById(R.id.txtLocation);
        txtMatchFees = findViewById(R.id.txtFees);
        txtOvers = findViewById(R.id.txtOvers);
        txtDressCode = findViewById(R.id.txtDressCode);
        txtScorrer = findViewById(R.id.txtScorrer);
        btnSendInvite = findViewById(R.id.btnSendInvite);
        btnCancel = findViewById(R.id.btnCancel);

        btnSendInvite.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        txtMDate.setOnClickListener(this);
        txtLDate.setOnClickListener(this);

        // The opponent is picked on another screen rather than typed, and only after a match date
        // is set, because that date is passed on as MATCH_DATE.
        txtOpponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(txtMDate.getText().toString())) {
                    txtMDate.setError("Select Match Date");
                    txtMDate.requestFocus();
                    return;
                }

                startActivity(new Intent(getApplicationContext(), SearchTeam.class).putExtra("MATCH_DATE", txtMDate.getText().toString()));
            }
        });

        // The country field only suggests names from RealmDB. It does not restrict what the user
        // types, and submit only checks that the field is not empty.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, RealmDB.getCountries());
        txtCountry.setAdapter(adapter);

        txtCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the country clears the state and city and removes their suggestions,
                // so no state or city from an earlier country can remain. Clearing txtState also
                // fires its own watcher, which clears the city again.
                txtState.setText("");
                txtCity.setText("");
                txtState.setAdapter(null);
                txtCity.setAdapter(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtState.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changing the state invalidates the chosen city and its suggestion list.
                txtCity.setText("");
                txtCity.setAdapter(null);
            }
        });

        txtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // States are looked up by the exact text that is in the country field when a
                // suggestion is picked.
                ArrayAdapter adapter = new ArrayAdapter(CreateMatchActivity.this, android.R.layout.simple_list_item_1, RealmDB.getState(txtCountry.getText().toString()));
                txtState.setAdapter(adapter);
            }
        });

        txtState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cities are looked up by the exact state text, so the city list only gets
                // suggestions after a state is picked from its list.
                ArrayAdapter adapter = new ArrayAdapter(CreateMatchActivity.this, android.R.layout.simple_list_item_1, RealmDB.getCity(txtState.getText().toString()));
                txtCity.setAdapter(adapter);
            }
        });
    }

    /**
     * The opponent's name is shown in the field. Its team id and owner id are stored as Long tags
     * and its owner name as a String tag, and submit and sendInviteToTeam read them back.
     */
    @Override
    protected void onResume() {
        if (TempClass.viewTeam != null) {
            ViewTeam viewTeam = TempClass.viewTeam;
            txtOpponent.setText(viewTeam.getTeamName());
            txtOpponent.setTag(R.string.oppTeamId, Long.valueOf(viewTeam.getTeamId()));
            txtOpponent.setTag(R.string.oppOwnerId, Long.valueOf(viewTeam.getOwnerId()));
            txtOpponent.setTag(R.string.oppOwnerName, viewTeam.getUserName());
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // TempClass.viewTeam is static, so it is cleared here to keep a later instance of this
        // screen from starting with this opponent.
        TempClass.viewTeam = null;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSendInvite:
                submit();
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.txtMDate:
                // The picked date is written to the field as yyyy-MM-dd, the same text that is
                // later sent as matchdate.
                Utils.setDate(txtMDate, this, "yyyy-MM-dd", Utils.currentDate("dd.MM.yyyy"));
                break;
            case R.id.txtLDate:
                // The last payment date needs a match date, which is passed to the picker as a
                // further bound.
                if (TextUtils.isEmpty(txtMDate.getText().toString())) {
                    txtMDate.setError("Select Match Date");
                    txtMDate.requestFocus();
                    return;
                }
                // The match date is converted from yyyy-MM-dd to dd.MM.yyyy, the format of the
                // current-date argument, before it is handed to the picker.
                Utils.setDate(txtLDate, this, "yyyy-MM-dd", Utils.currentDate("dd.MM.yyyy"), Utils.changeStringDateFormat(txtMDate.getText().toString(), "yyyy-MM-dd", "dd.MM.yyyy"));
                break;
        }
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then requests the teams for the stored user
     * id. Only the listeners below dismiss the dialog.
     */
    private void getTeams() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://backend.example/clients/turf/public/api/team/" + PreferenceUtils.getUserId(this);
        Log.d("url", "server" + url);

        // Each request goes to the app's one queue.
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<>(Request.Method.GET, url,
                Result.class, null, myReqSuccessListener(), createMyReqErrorListener());

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The stored access token is sent as a Bearer token. The submit request builds the same
        // headers.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        myReq.setHeaders(headers);
        queue.add(myReq);

    }

    /**
     * Builds both lists fresh on each response, each starting with a placeholder of id 0, so
     * leaving the spinner on its first row counts as having no home team in submit.
     */
    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (response != null) {

                    List<ViewTeam> ownerTeams = response.getMyTeams();
                    List<ViewTeam> oppTeams = response.getOtherTeams();

                    teamsList = new ArrayList<>();
                    teamsList.add(new SpinnerObject(0, "Select Home Team"));
                    oppteamList = new ArrayList<>();
                    oppteamList.add(new SpinnerObject(0, "Select Opponent Team"));

                    // With no own teams, the user can only close a dialog that ends the activity.
                    // The spinner then never gets an adapter.
                    if (ownerTeams.size() < 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreateMatchActivity.this);
                        builder.setIcon(android.R.drawable.stat_sys_warning);
                        builder.setTitle("No Home Team");
                        builder.setMessage("Create or Join team to Organize Match.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CreateMatchActivity.this.finish();
                            }
                        });
                        builder.create().show();
                        return;
                    }

                    for (int i = 0; i < ownerTeams.size(); i++) {
                        ViewTeam team = ownerTeams.get(i);
                        // Team and owner ids arrive as long values and are narrowed to int for
                        // SpinnerObject.
                        teamsList.add(new SpinnerObject((int) team.getTeamId(), team.getTeamName(), (int) team.getOwnerId()));
                    }

                    for (int i = 0; i < oppTeams.size(); i++) {
                        ViewTeam team = oppTeams.get(i);
                        oppteamList.add(new SpinnerObject((int) team.getTeamId(), team.getTeamName(), (int) team.getOwnerId()));
                    }

                    // Only the home-team list is bound to a view. The opponent comes from
                    // SearchTeam instead.
                    Utils.loadSpinner(getApplicationContext(), spnHomeTeam, teamsList);
                }
            }
        };
    }

    /**
     * The dialog is dismissed on both paths. A message from Utils.checkVolleyError wins; otherwise
     * the "message" field of the response body is shown. A body that is not JSON or has no message
     * is only logged, so the user sees nothing.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Utils.showMessage(CreateMatchActivity.this, Utils.checkVolleyError(error));
                    return;
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        // A server error without a known Volley message shows the body's message.
                        String jsonError = new String(networkResponse.data);
                        JSONObject obj = new JSONObject(jsonError);
                        Utils.showMessage(CreateMatchActivity.this, obj.getString("message"));
                        return;

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }


    /**
     * Checks every field first and collects the names of all missing ones, one per line, before
     * showing a single message. For example, with no home team and empty overs, errMsg becomes
     * "Home Team\nOvers\n".
     */
    private void submit() {
        String errMsg = "";
        // The spinner has no adapter until the team request succeeds; no home team is chosen
        // then.
        int team1Id = spnHomeTeam.getAdapter() == null ? 0 : ((SpinnerObject) spnHomeTeam.getAdapter().getItem(spnHomeTeam.getSelectedItemPosition())).getId();
        int team2Id = 0;
        // The tag holds a Long from onResume and is converted through its string form to int.
        // Without a chosen opponent, team2Id stays 0.
        if (txtOpponent.getTag(R.string.oppTeamId) != null) {
            team2Id = Integer.parseInt(String.valueOf(txtOpponent.getTag(R.string.oppTeamId)));
        }

        if (team1Id == 0) {
            errMsg += "Home Team" + "\n";
        }
        if (team2Id == 0) {
            errMsg += "Opponent Team" + "\n";
        }
        if (TextUtils.isEmpty(txtMDate.getText().toString())) {
            errMsg += "Match Date" + "\n";
        }
        if (TextUtils.isEmpty(txtCountry.getText().toString())) {
            errMsg += "Country" + "\n";
        }
        if (TextUtils.isEmpty(txtState.getText().toString())) {
            errMsg += "State" + "\n";
        }
        if (TextUtils.isEmpty(txtCity.getText().toString())) {
            errMsg += "City" + "\n";
        }
        if (TextUtils.isEmpty(txtMatchFees.getText().toString())) {
            errMsg += "Match Fees" + "\n";
        }
        if (TextUtils.isEmpty(txtOvers.getText().toString())) {
            errMsg += "Overs" + "\n";
        }

        // matches("") is true only for an empty string, so any collected field name blocks the
        // request.
        if (!errMsg.matches("")) {
            Utils.showMessage(this, "Please enter required fields.", errMsg);
            return;
        }


        // The dialog field now points to this new dialog, which the submit listeners dismiss.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Creating Match...");
        dialog.setCancelable(false);
        dialog.show();

        // The home team id goes out as both whovswho and team_id, the location text as pin, and
        // the currency is fixed. Location, last payment date, dress code and uniform are optional
        // and are sent as typed, even when empty.
        Map<String, String> params = new HashMap<>();
        params.put("country", txtCountry.getText().toString());
        params.put("state", txtState.getText().toString());
        params.put("city", txtCity.getText().toString());
        params.put("pin", txtLocation.getText().toString());
        params.put("whovswho", String.valueOf(team1Id));
        params.put("team_id", String.valueOf(team1Id));
        params.put("oppo", String.valueOf(team2Id));
        params.put("currency", "INR");
        params.put("entryfee", txtMatchFees.getText().toString());
        params.put("lastdayforpay", txtLDate.getText().toString());
        params.put("matchdate", txtMDate.getText().toString());
        params.put("overs", txtOvers.getText().toString());
        params.put("dresscode", txtDressCode.getText().toString());
        params.put("uniform", txtUniform.getText().toString());
        params.put("tournament_id", tourId);
        params.put("user_id", String.valueOf(PreferenceUtils.getUserId(this)));

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        String url = "https://backend.example/clients/turf/public/api/organize/match";

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));

        Log.d("PARAMS", new Gson().toJson(params));

        // Unlike getTeams, the params and headers here go to the request's constructor.
        GSONjsonRequest<Result> myReq = new GSONjsonRequest<>(Request.Method.POST,
                url,
                params,
                Result.class,
                headers,
                submitSuccessListener(),
                submitErrorListener());
        queue.add(myReq);

    }

    /**
     * A non-null save-success text means the match was created. Otherwise the rejection text from
     * the same Result is shown, and the user can correct the form and submit again.
     */
    private Response.Listener<Result> submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();
                if (response != null) {
                    String saveSuccess = response.getSaveSuccess();
                    if (saveSuccess != null) {
                        // matchId must be set before sendInviteToTeam, because the invitation
                        // carries it as its team id.
                        matchId = response.getId();
                        sendInviteToTeam();

                        // The invitation is written first; closing this dialog then ends the
                        // activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreateMatchActivity.this);
                        builder.setMessage(response.getSaveSuccess());
                        builder.setCancelable(false);
                        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CreateMatchActivity.this.finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        Utils.showMessage(CreateMatchActivity.this, response.getRejected());
                    }
                }

            }
        };
    }

    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed first, so a failed create never leaves the screen
                // blocked.
                if (dialog != null)
                    dialog.dismiss();

                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // Without a response body, for example on a timeout, no message is shown at
                    // all.
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);

                        JSONObject obj = new JSONObject(jsonError);

                        // The error body is expected to hold "message" and may hold "errors". If the
                        // message is missing, the outer catch shows a general message.
                        JSONObject errorsObj = obj.optJSONObject("errors");
                        String msg = obj.getString("message");
                        // Only the first user_id error is appended. A missing errors object or
                        // user_id array throws and is ignored, leaving the plain message.
                        try {
                            if (errorsObj.getJSONArray("user_id") != null) {
                                msg = msg + errorsObj.getJSONArray("user_id").getString(0);
                            }
                        } catch (Exception e) {
                        }
                        Utils.showMessage(CreateMatchActivity.this, msg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Utils.showMessage(CreateMatchActivity.this, "Unexpected reply from the server.");
                }

            }
        };
    }


    /**
     * Creates one invitation for the opposing team's owner. It reads the opponent tags and the
     * spinner's selected item without checking them; submit's validation and the success response
     * make sure both are present. The message joins both team names, as in "Home vs Opponent",
     * with the organizer's name.
     */
    private void sendInviteToTeam() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // Owner id and team id come back from the Long tags that onResume set, converted through
        // their string forms.
        int playerId = Integer.parseInt(String.valueOf(txtOpponent.getTag(R.string.oppOwnerId)));
        int team2Id = Integer.parseInt(String.valueOf(txtOpponent.getTag(R.string.oppTeamId)));
        SpinnerObject obj = (SpinnerObject) spnHomeTeam.getAdapter().getItem(spnHomeTeam.getSelectedItemPosition());
        String team1Name = obj.getValue();

        DatabaseReference notifRef = database.getReference("Notification");
        FBNotification notification = new FBNotification();
        notification.setTeamId(String.valueOf(matchId));//Match Id
        notification.setTeamName(txtOpponent.getText().toString());//Team 2 Name
        notification.setPlayerId(String.valueOf(playerId));//Team Owner Id
        notification.setPlayerName(txtOpponent.getTag(R.string.oppOwnerName).toString());
        notification.setOwnerId(String.valueOf(PreferenceUtils.getUserId(this)));
        notification.setOwnerName(PreferenceUtils.getUsername(this));
        // Both flags start at 0 for a new invitation that has not been accepted or received.
        notification.setIsAccepted(0);
        notification.setIsReceived(0);
        notification.setTeam1Id(String.valueOf(obj.getId()));
        notification.setTeam1Name(team1Name);
        notification.setTeam2Id(String.valueOf(team2Id));
        notification.setTeam2Name(txtOpponent.getText().toString());

        notification.setMatchDate(txtMDate.getText().toString());
        notification.setMessage(team1Name+" vs "+txtOpponent.getText().toString()+"\n"+
                PreferenceUtils.getUsername(this)+" organized a match with your team '"+txtOpponent.getText().toString()+"'.\n" +
                "Accept to confirm the match.");
        notification.setType("MATCH_INVITE");

        // push() makes a new unique key on the client, so repeated invitations to the same owner
        // are stored side by side under that owner's id and do not overwrite each other.
        String key = notifRef.push().getKey();
        notifRef.child(String.valueOf(playerId)).child(key).setValue(notification);
    }

}
