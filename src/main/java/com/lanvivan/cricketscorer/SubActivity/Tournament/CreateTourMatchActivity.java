/*
 * Lets a user pick two teams from a tournament's accepted teams, fill in the match date, venue and
 * overs, and post the new match to the server. onCreate reads the tournament id from the intent,
 * then getTeams fetches the teams and its success listener rebuilds both spinner lists, each with
 * a placeholder of id 0 first. submit checks the selections and required fields and posts the
 * form. On success, sendInviteToTeam writes an invite into Firebase for the opponent team's owner,
 * and a dialog then opens the new match. The single progress dialog field is shared by both
 * requests and replaced each time one starts.
 */
package com.lanvivan.cricketscorer.SubActivity.Tournament;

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
import com.lanvivan.cricketscorer.SubActivity.Matches.ViewMatchActivity;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.RealmDB;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTourMatchActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner spnHomeTeam, spnOppTeam;
    AutoCompleteTextView txtCity,txtCountry,txtState;

    EditText txtMDate ,txtLDate, txtUniform, txtDressCode, txtMatchFees, txtOvers,txtLocation,txtScorrer;

    Button btnSendInvite, btnCancel;

    String tourId;
    ProgressDialog dialog;
    /**
     * Server id of the created match. It is 0 until submitSuccessListener sets it, which happens
     * just before sendInviteToTeam reads it.
     */
    long matchId = 0;

    /**
     * Each list starts with a placeholder whose id 0 means no team is chosen, and submit relies on
     * that id. The team response replaces both lists as a whole rather than adding to them.
     */
    List<SpinnerObject> teamsList = new ArrayList<>(Arrays.asList(new SpinnerObject(0, "Select Team 1")));
    List<SpinnerObject> oppteamList = new ArrayList<>(Arrays.asList(new SpinnerObject(0, "Select Team 2")));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tour_match);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init only wires views and does not need tourId, so it may run before the extras are
        // read; getTeams does need it and runs after.
        init();
        // With no extras, tourId stays null, and both the team request and the tournament_id
        // parameter are built from that null.
        if (getIntent().getExtras() != null) {
            tourId = getIntent().getExtras().getString("TOUR_ID");
        }
        getTeams();
    }

    private void init() {
        spnHomeTeam = findViewById(R.id.spnHomeTeam);
        spnOppTeam = findViewById(R.id.spnOppTeam);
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
        // Until the team list loads (or when it fails), each spinner holds only its placeholder.
        Utils.loadCustomSpinner(getApplicationContext(), spnHomeTeam, teamsList);
        Utils.loadCustomSpinner(getApplicationContext(), spnOppTeam, oppteamList);

        // Country suggestions come from the local RealmDB list, while the state and city
        // suggestions are only attached once a country or state is picked from its dropdown.
        ArrayAdapter countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RealmDB.getCountries());
        txtCountry.setAdapter(countryAdapter);
        txtCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the country clears state and city and drops their suggestion
                // adapters, so names from a previous country can no longer be chosen. Clearing the
                // state text here also fires the state watcher below, which clears the city again.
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
                // Any edit to the state clears the city and its suggestions, for the same reason
                // as the country watcher above.
                txtCity.setText("");
                txtCity.setAdapter(null);
            }
        });
        txtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Typing a country by hand never attaches state suggestions; only a dropdown pick
                // does, using the full text now in the field.
                ArrayAdapter stateAdapter = new ArrayAdapter<String>(CreateTourMatchActivity.this, android.R.layout.simple_list_item_1, RealmDB.getState(txtCountry.getText().toString()));
                txtState.setAdapter(stateAdapter);
            }
        });

        txtState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cities are looked up by the state text alone, after a state is picked from the
                // dropdown.
                ArrayAdapter cityAdapter = new ArrayAdapter<String>(CreateTourMatchActivity.this, android.R.layout.simple_list_item_1, RealmDB.getCity(txtState.getText().toString()));
                txtCity.setAdapter(cityAdapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared static TempClass.viewTeam when this screen is destroyed.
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtMDate) {
            // The picked match date is written into the field as yyyy-MM-dd, and the current date
            // is passed to Utils in dd.MM.yyyy.
            Utils.setDate(txtMDate, CreateTourMatchActivity.this, "yyyy-MM-dd", Utils.currentDate("dd.MM.yyyy"));
        } else if (id == R.id.txtLDate) {
            // The last date can only be picked once a match date exists, because the match date,
            // converted from yyyy-MM-dd to dd.MM.yyyy, is passed as an extra argument to the
            // picker.
            if(TextUtils.isEmpty(txtMDate.getText().toString()))
            {
                txtMDate.setError("Select Match Date");
                txtMDate.requestFocus();
            }else {
                Utils.setDate(txtLDate, CreateTourMatchActivity.this, "yyyy-MM-dd", Utils.currentDate("dd.MM.yyyy"),Utils.changeStringDateFormat(txtMDate.getText().toString(),"yyyy-MM-dd","dd.MM.yyyy"));
            }
        } else if (id == R.id.btnSendInvite) {
            submit();
        } else if (id == R.id.btnCancel) {
            finish();
        }
    }

    // ********************************************************************************************* get all teams
    private void getTeams() {

        // The dialog cannot be cancelled by the user and is dismissed by either the success or the
        // error listener.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://cricket-api.example/clients/turf/public/api/listteamsaccepted/" + tourId;
        Log.d("url", "server" + url);

        RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
        // A GET with no body that expects a JSON array of ViewTeam. The headers are attached
        // afterwards through setHeaders, before the request is queued.
        GSONDateRequest<ViewTeam[]> gsr = new GSONDateRequest<ViewTeam[]>(Request.Method.GET, url, ViewTeam[].class, null, myReqSuccessListener(), createMyReqErrorListener());
        Map<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        header.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        gsr.setHeaders(header);
        rq.add(gsr);
    }

    private Response.Listener myReqSuccessListener() {
        return new Response.Listener<ViewTeam[]>() {
            @Override
            public void onResponse(ViewTeam[] response) {
                if (dialog != null)
                    dialog.dismiss();
                // A null response leaves both spinners holding only their placeholders.
                if (response != null) {
                    // Both lists get the same teams in the same order after their placeholders.
                    // For example, three teams give four entries in each list, with the teams at
                    // positions 1 to 3.
                    List<ViewTeam> teamList = new ArrayList<>(Arrays.asList(response));
                    /*********************
                     * home team spinner
                     *****************************/

                    teamsList = new ArrayList<>();

                    teamsList.add(new SpinnerObject(0, "Select Team 1"));

                    /*********************
                     * opp team spinner
                     *****************************/

                    oppteamList = new ArrayList<>();

                    oppteamList.add(new SpinnerObject(0, "Select Team 2"));

                    for (int i = 0; i < teamList.size(); i++) {
                        ViewTeam team = teamList.get(i);

                        // Team and user ids are narrowed from long to int. The third value is the
                        // team owner's user id, which sendInviteToTeam later uses as the invite's
                        // receiver.
                        teamsList.add(new SpinnerObject((int) team.getTeamId(), team.getTeamName(), (int) team.getUserId()));
                        oppteamList.add(new SpinnerObject((int) team.getTeamId(), team.getTeamName(), (int) team.getUserId()));
                    }
                    // New adapters are needed because the lists were replaced; the adapters built
                    // in init still hold the old placeholder lists.
                    Utils.loadCustomSpinner(getApplicationContext(), spnHomeTeam, teamsList);
                    Utils.loadCustomSpinner(getApplicationContext(), spnOppTeam, oppteamList);

                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When checkVolleyError yields text, that text is shown. Otherwise the "message"
                // field is read from the server's error body.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    if (dialog != null)
                        dialog.dismiss();
                    Utils.showMessage(CreateTourMatchActivity.this, Utils.checkVolleyError(error));
                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    try {
                        NetworkResponse networkResponse = error.networkResponse;
                        // With no body, only the dialog is dismissed. A body that is not JSON, or
                        // that has no "message", is just logged.
                        if (networkResponse != null && networkResponse.data != null) {
                            String jsonError = new String(networkResponse.data);
                            JSONObject jsonObject = new JSONObject(jsonError);
                            Utils.showMessage(CreateTourMatchActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    // ********************************************************************************************* create match
    private void submit() {

        String message = "";

        // The spinners get their placeholder adapters in init and the teams in the team response.
        SpinnerObject spinnerObject = (SpinnerObject) spnHomeTeam.getAdapter().getItem(spnHomeTeam.getSelectedItemPosition());
        int homeTeamId = spinnerObject.getId();
        SpinnerObject spinnerObject2 = (SpinnerObject) spnOppTeam.getAdapter().getItem(spnOppTeam.getSelectedItemPosition());
        int oppTeamId = spinnerObject2.getId();

        // Choosing the same team for both sides is refused before the missing-field check. Both
        // ids must be non-zero, so two placeholders fall through to the missing-field list
        // instead.
        if ((homeTeamId != 0 && oppTeamId != 0) && homeTeamId == oppTeamId) {
            Utils.showMessage(this, "Change Team Selection.");
            return;
        }

        // Each missing field adds one line. For example, with no home team and no overs the text
        // is "Home Team\nOvers\n".
        if (homeTeamId == 0)
            message += "Home Team\n";
        if (oppTeamId == 0)
            message += "Opponent Team\n";


        if(TextUtils.isEmpty(txtMDate.getText().toString()))
            message += "Match Date\n";


        if (TextUtils.isEmpty(txtCountry.getText().toString()))
            message += "Country\n";

        if (TextUtils.isEmpty(txtState.getText().toString()))
            message += "State\n";

        if (TextUtils.isEmpty(txtCity.getText().toString()))
            message += "City\n";
        if (TextUtils.isEmpty(txtOvers.getText().toString()))
            message += "Overs\n";

        // matches("") is true only for an empty string, so the request is sent only when no field
        // was reported missing.
        if (!message.matches("")) {
            Utils.showMessage(this, "Please enter required fields.", message);
        } else {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Creating Match...");
            dialog.setCancelable(false);
            dialog.show();

            // The home team id is sent as both whovswho and team_id. Currency and entry fee are
            // fixed, and location, last date, dress code and uniform are sent exactly as typed,
            // even when empty.
            Map<String, String> param = new HashMap<>();
            param.put("country", txtCountry.getText().toString());
            param.put("state", txtState.getText().toString());
            param.put("city", txtCity.getText().toString());
            param.put("pin",txtLocation.getText().toString());
            param.put("whovswho", String.valueOf(homeTeamId));
            param.put("team_id", String.valueOf(homeTeamId));
            param.put("oppo", String.valueOf(oppTeamId));
            param.put("currency", "INR");
            param.put("entryfee", "0");
            param.put("lastdayforpay", txtLDate.getText().toString());
            param.put("matchdate", txtMDate.getText().toString());
            param.put("overs", txtOvers.getText().toString());
            param.put("dresscode", txtDressCode.getText().toString());
            param.put("uniform", txtUniform.getText().toString());
            param.put("tournament_id", tourId);
            param.put("user_id", String.valueOf(PreferenceUtils.getUserId(this)));

            RequestQueue rq = VolleySingleton.getInstance(this).getRequestQueue();
            Map<String, String> header = new HashMap<>();
            header.put("Accept", "application/json");
            header.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));

            Log.d("PARAMS", new Gson().toJson(param));
            // Unlike getTeams, this request takes its form parameters and headers through the
            // constructor and expects a single Result object.
            GSONjsonRequest<Result> gsonjsonRequest = new GSONjsonRequest<Result>(Request.Method.POST, "https://cricket-api.example/clients/turf/public/api/organize/match", param,
                    Result.class, header, submitSuccessListener(), submitErrorListener());
            rq.add(gsonjsonRequest);
        }
    }

    private Response.Listener submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();

                if (result != null) {
                    // A non-null save text means the match was created, and that text is shown.
                    // Otherwise the rejection text is shown instead.
                    if (result.getSaveSuccess() != null) {

                        // matchId must be set before sendInviteToTeam, which stores it in the
                        // notification.
                        matchId = result.getId();
                        // The invite reads the spinners' current selections, which still hold the
                        // teams that were just submitted.
                        sendInviteToTeam();

                        AlertDialog.Builder alert = new AlertDialog.Builder(CreateTourMatchActivity.this);
                        alert.setMessage(result.getSaveSuccess());
                        alert.setCancelable(false);
                        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This screen closes and the new match opens, with its id passed
                                // as a string and the user flagged as organiser.
                                finish();
                                startActivity(new Intent(getApplicationContext(), ViewMatchActivity.class)
                                        .putExtra("MATCH_ID", String.valueOf(result.getId()))
                                        .putExtra("IS_ORGANISER",true));
                            }
                        });
                        alert.create().show();

                    } else {
                        Utils.showMessage(CreateTourMatchActivity.this, result.getRejected());
                    }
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

                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        JSONObject jsonObject = new JSONObject(jsonError);

                        // If "message" is missing or the body is not JSON, the JSONException is
                        // caught below and a general message is shown.
                        JSONObject errors = jsonObject.optJSONObject("errors");
                        // getString throws when "message" is absent, which sends control to the
                        // outer catch and the general message.
                        String message = jsonObject.getString("message");


                        // The errors object and its user_id entry are optional. If either is absent,
                        // the inner catch still lets the top-level message show. The text is
                        // appended with no separator.
                        try
                        {
                            if(errors.getJSONArray("user_id") != null) {
                                message += errors.getJSONArray("user_id").getString(0);
                            }
                        } catch (Exception ex) {
                            // do nothing
                        }

                        Utils.showMessage(CreateTourMatchActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown both for a body that is not JSON and for one without a "message"
                    // field.
                    Utils.showMessage(CreateTourMatchActivity.this, "Unexpected reply from the server.");
                }
            }
        };
    }

    /**
     * Builds a MATCH_INVITE notification from the two selected teams and the current user, and
     * stores it in Firebase under the opponent owner's id.
     */
    private void sendInviteToTeam() {

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // get selected team id
        SpinnerObject spinnerObject = (SpinnerObject) spnOppTeam.getSelectedItem();
        // The receiver is the opponent team's owner, taken from the third value set in the team
        // response.
        int receiverId = spinnerObject.getTeamOwnerId();
        int selectedTeamId = spinnerObject.getId();

        // get home team
        SpinnerObject team1 = (SpinnerObject) spnHomeTeam.getAdapter().getItem(spnHomeTeam.getSelectedItemPosition());
        String team1Name = team1.getValue();

        // Notifications are stored at Notification/<receiverId>/<generated key>, so each
        // receiver's invites are grouped under one child.
        DatabaseReference myRef = database.getReference("Notification");
        FBNotification notification = new FBNotification();
        // The match id, not a team id, goes into the teamId field, while the two teams are carried
        // in team1 and team2.
        notification.setTeamId(String.valueOf(matchId));
        notification.setTeamName(spinnerObject.getValue());
        notification.setPlayerId(String.valueOf(receiverId));
        notification.setPlayerName("");
        notification.setOwnerId(String.valueOf(PreferenceUtils.getUserId(CreateTourMatchActivity.this)));
        notification.setOwnerName(PreferenceUtils.getUsername(this));
        // Both the accepted and received flags start at 0 when the invite is created.
        notification.setIsAccepted(0);
        notification.setIsReceived(0);
        notification.setTeam1Id(String.valueOf(team1.getId()));
        notification.setTeam1Name(team1Name);
        notification.setTeam2Id(String.valueOf(selectedTeamId));
        notification.setTeam2Name(spinnerObject.getValue());
        notification.setMatchDate(txtMDate.getText().toString());

        // format message
        String message = team1Name + " vs " + spinnerObject.getValue()
                + "\n" + PreferenceUtils.getUsername(this) + " organized a match with your team '" + spinnerObject.getValue() + "'."
                + "\nAccept to confirm the match.";


        notification.setMessage(message);
        notification.setType("MATCH_INVITE");

        // push().getKey() generates a unique key on the client without writing anything at that
        // path. The key is then used one level down, under the receiver.
        String code = myRef.push().getKey();
        myRef.child(String.valueOf(receiverId)).child(code).setValue(notification);
    }

}
