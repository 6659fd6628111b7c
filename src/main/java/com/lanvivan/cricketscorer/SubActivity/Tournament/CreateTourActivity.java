/*
 * Collects tournament details, lets the user pick the teams that take part, posts the tournament
 * to the server and then writes an invitation for each chosen team into Firebase. The form and the
 * team picker are two layouts in one screen. Create validates the form, hides it, caps the picker
 * at the entered team count and loads teams if none are loaded yet. Selection state lives on each
 * ViewTeam's isSelected flag inside teams, which setSelectedTeamCount, submit and sendInviteToTeam
 * each read. The save must succeed and return a tournament id before invitations are written,
 * because each invitation carries that id.
 */
package com.lanvivan.cricketscorer.SubActivity.Tournament;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.Adapter.Tournament.TourTeamAdapter;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.Model.Tournament.SaveTour;
import com.lanvivan.cricketscorer.Model.Tournament.TourTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTourActivity extends AppCompatActivity implements View.OnClickListener {

    ScrollView layMain;
    LinearLayout layTeams;
    TextView txtSDate,txtEDate,txtLDate,txtSelected;
    EditText txtName,txtCity,txtSearch,txtLocation,txtTotTeams,txtTotGroup,txtDressCode,txtUniform,txtFees;
    Spinner txtTourType;
    RecyclerView lstTeams;
    Button btnCreate,btnSave;

    ProgressDialog dialog;
    TourTeamAdapter teamAdapter;
    /**
     * Shared with TourTeamAdapter and replaced wholesale when teams arrive; the selection flags
     * stored on these objects drive counting, the request body and the invitations.
     */
    List<ViewTeam> teams = new ArrayList<>();

    /**
     * Empty until the save reply arrives; sendInviteToTeam puts it into each invitation.
     */
    String tourId="";
    /**
     * Set only by setSelectedTeamCount; submit refuses to post while it is zero.
     */
    int selectedTeamCount = 0;

    public void setTeams(List<ViewTeam> teams) {
        this.teams = teams;
    }

    public List<ViewTeam> getTeamList() {
        return teams;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tournament);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lstTeams.setLayoutManager(mLayoutManager);
        lstTeams.setHasFixedSize(true);
        // Starts with the empty teams list; the real teams are handed over later through
        // setViewTeams once getTeams returns.
        teamAdapter = new TourTeamAdapter(teams,CreateTourActivity.this);
        lstTeams.setAdapter(teamAdapter);
    }

    private void init(){
        txtSDate = findViewById(R.id.txtSDate);
        txtEDate = findViewById(R.id.txtEDate);
        txtLDate = findViewById(R.id.txtLDate);
        txtTotTeams = findViewById(R.id.txtTotTeam);
        txtName = findViewById(R.id.txtName);
        txtSelected = findViewById(R.id.txtSelected);
        txtCity = findViewById(R.id.txtCity);
        txtSearch = findViewById(R.id.txtSearch);
        txtLocation = findViewById(R.id.txtLocation);
        txtTotGroup = findViewById(R.id.txtTotGroups);
        txtTourType = findViewById(R.id.txtTourType);
        txtDressCode = findViewById(R.id.txtDressCode);
        txtUniform = findViewById(R.id.txtUniform);
        txtFees = findViewById(R.id.txtFees);

        layMain = findViewById(R.id.layMain);
        layTeams = findViewById(R.id.layTeams);
        lstTeams = findViewById(R.id.lstTeams);
        btnCreate = findViewById(R.id.btnCreate);
        btnSave = findViewById(R.id.btnSave);

        // The tournament type choices come from the tour_type string array resource, shown in a
        // plain dropdown.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(CreateTourActivity.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.tour_type));
        txtTourType.setAdapter(spinnerAdapter);

        txtSDate.setOnClickListener(this);
        txtEDate.setOnClickListener(this);
        txtLDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCreate.setOnClickListener(this);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-runs the adapter's filter with the full current text, so clearing
                // the box passes an empty string to the filter.
                teamAdapter.getFilter().filter(txtSearch.getText().toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txtSDate:
                // All three date fields use the dd/MMM/yyyy pattern, which submit relies on when
                // it converts them to yyyy-MM-dd.
                Utils.setDate(txtSDate, CreateTourActivity.this, "dd/MMM/yyyy", 0);
                break;
            case R.id.txtEDate:
                Utils.setDate(txtEDate, CreateTourActivity.this, "dd/MMM/yyyy", 0);
                break;
            case R.id.txtLDate:
                Utils.setDate(txtLDate, CreateTourActivity.this, "dd/MMM/yyyy", 0);
                break;
            case R.id.btnCreate:
                // The checks run in a fixed order and stop at the first empty field, which gets
                // the error and the focus; for example, a blank name with blank dates flags only
                // the name.
                if(isEmptyET(txtName)){
                    return;
                }
                if(isEmptyTV(txtSDate)){
                    return;
                }
                if(isEmptyTV(txtEDate)){
                    return;
                }
                if(isEmptyET(txtTotTeams)){
                    return;
                }
                if(isEmptyET(txtFees)){
                    return;
                }
                // The selected item's text is checked, so an empty entry in the tour_type array
                // would count as no choice.
                if (TextUtils.isEmpty(txtTourType.getSelectedItem().toString())) {
                    Utils.showMessage(CreateTourActivity.this, "Select Tournament Type");
                    return;
                }
                if(isEmptyTV(txtLDate)){
                    return;
                }
                // Switch from the details form to team selection
                layTeams.setVisibility(View.VISIBLE);
                layMain.setVisibility(View.GONE);

                // The number typed as total teams becomes the picker's cap; for example, "8" lets
                // the adapter accept at most eight.
                teamAdapter.setMaxTeams(Integer.valueOf(txtTotTeams.getText().toString()));

                // Teams are fetched only while the list is empty, so a list already loaded keeps
                // its selections.
                if(teams.size()<=0) {
                    getTeams();
                }

                break;

            case R.id.btnSave:
                submit();
                break;

        }
    }

    private void getTeams() {
        dialog = new ProgressDialog(CreateTourActivity.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // The path ends with the signed-in user's id, and the reply carries that user's teams and
        // the other teams.
        String url = "https://api.example/clients/turf/public/api/team/"+PreferenceUtils.getUserId(getApplicationContext());
        Log.d("url","server"+url);

        RequestQueue requestQueue = VolleySingleton.getInstance(CreateTourActivity.this).getRequestQueue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<Result>(Request.Method.GET,
                url,
                Result.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getApplicationContext()));

        myReq.setHeaders(headers);
        requestQueue.add(myReq);
    }

    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();
                if (result != null) {
                    // A fresh list replaces teams, so the adapter must be given it through
                    // setViewTeams; the list object it held before is no longer the one the other
                    // methods read.
                    teams = new ArrayList<>();

                    // The user's own teams come first, then the other teams; either group may be
                    // absent and is then skipped.
                    if(result.getMyTeams()!=null) {
                        for (ViewTeam team : result.getMyTeams()) {
                            teams.add(team);
                        }
                    }
                    if(result.getOtherTeams()!=null) {
                        for (ViewTeam team : result.getOtherTeams()) {
                            teams.add(team);
                        }
                    }
                    teamAdapter.setViewTeams(teams);
                    teamAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
                if (!TextUtils.isEmpty(Utils.checkVolleyError(volleyError))) {
                    Utils.showMessage(CreateTourActivity.this, Utils.checkVolleyError(volleyError));
                } else {
                    try {
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                default:
                                    String json = new String(response.data);
                                    JSONObject obj = new JSONObject(json);
                                    Utils.showMessage(CreateTourActivity.this, obj.getString("message"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showMessage(CreateTourActivity.this, "Unexpected reply from the server.");
                    }
                }
            }
        };
    }

    /**
     * Recounts from scratch on each call by scanning every isSelected flag, so the count stays
     * right whether a team was just ticked or unticked. The result goes to the adapter, to the
     * field that submit checks, and to the label.
     */
    public void setSelectedTeamCount(){
        int count=0;
        for(ViewTeam team:teams){
            if(team.getIsSelected()==1) {
                count++;
            }
        }
        teamAdapter.setSelectedTeams(count);
        selectedTeamCount = count;
        txtSelected.setText("Selected Teams : "+count);
    }

    /**
     * Returns true and marks the field with "Enter" plus its hint when the text is empty; callers
     * stop at the first true.
     */
    private boolean isEmptyET(EditText editText){
        if(TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError("Enter "+editText.getHint());
            editText.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Works like isEmptyET but for the date TextViews, which are filled by the date picker rather
     * than typed.
     */
    private boolean isEmptyTV(TextView textView){
        if(TextUtils.isEmpty(textView.getText().toString())) {
            textView.setError("Enter "+textView.getHint());
            textView.requestFocus();
            return true;
        }
        return false;
    }

    private void submit(){

        if(selectedTeamCount<=0){
            Utils.showMessage(CreateTourActivity.this,"Invalid Teams");
            return;
        }

        // The typed total is matched as a regex against the count's decimal string, so "8" with
        // eight teams chosen passes, while "08", or seven teams chosen, does not.
        if(!txtTotTeams.getText().toString().matches(String.valueOf(selectedTeamCount))){
            Utils.showMessage(CreateTourActivity.this,"Selected Teams is less than Total No of Teams");
            return;
        }

        dialog = new ProgressDialog(CreateTourActivity.this);
        dialog.setMessage("Creating Tournament...");
        dialog.setCancelable(false);
        dialog.show();

        // Only teams whose flag is 1 go into the request, each as its id string.
        List<TourTeam> tourTeamList = new ArrayList<>();

        for(ViewTeam team:teams){
            if(team.getIsSelected()==1){
                tourTeamList.add(new TourTeam(String.valueOf(team.getTeamId())));
            }
        }

        final SaveTour saveTour = new SaveTour();
        saveTour.setTourName(txtName.getText().toString());
        // Dates are reformatted from the on-screen dd/MMM/yyyy to yyyy-MM-dd; the last date field
        // is sent as loc after the same conversion.
        saveTour.setStartDate(Utils.changeStringDateFormat(txtSDate.getText().toString(), "dd/MMM/yyyy", "yyyy-MM-dd"));
        saveTour.setEndDate(Utils.changeStringDateFormat(txtEDate.getText().toString(), "dd/MMM/yyyy", "yyyy-MM-dd"));
        saveTour.setNoOfTeams(txtTotTeams.getText().toString());
        saveTour.setNoOfGroups(txtTotGroup.getText().toString());
        saveTour.setTourType(txtTourType.getSelectedItem().toString());
        saveTour.setDressCode(txtDressCode.getText().toString());
        saveTour.setLoc(Utils.changeStringDateFormat(txtLDate.getText().toString(), "dd/MMM/yyyy", "yyyy-MM-dd"));
        saveTour.setTeams(tourTeamList);
        saveTour.setFees(txtFees.getText().toString());

        RequestQueue queue = VolleySingleton.getInstance(CreateTourActivity.this).getRequestQueue();

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(CreateTourActivity.this));

        // Unlike the GET in getTeams, this request takes the headers in its constructor and sends
        // saveTour as the body.
        GSONjsonRequest tourReq = new GSONjsonRequest<Result>(Request.Method.POST,
                "https://api.example/clients/turf/public/api/organize/tournament",
                saveTour,
                Result.class,
                headers,
                submitSuccessListener(),
                submitErrorListener());

        queue.add(tourReq);
    }

    private Response.Listener submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();

                if (result != null) {
                    // A non-null save-success field marks success, and the tournament id is stored
                    // in tourId before invitations go out. Otherwise the rejected text is shown
                    // and nothing is written.
                    if(result.getSaveSuccess()!=null) {
                        Log.d("TOUR ID",String.valueOf(result.getTournamentId()));
                        tourId = String.valueOf(result.getTournamentId());
                        sendInviteToTeam();
                    }else{
                        Utils.showMessage(CreateTourActivity.this,result.getRejected());
                    }
                }
            }
        };
    }

    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null)
                    dialog.dismiss();
                // Falls back to the error's own toString when checkVolleyError gives no text; the
                // reply body is not parsed here.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(volleyError))) {
                    Utils.showMessage(CreateTourActivity.this, Utils.checkVolleyError(volleyError));
                } else {
                    Utils.showMessage(CreateTourActivity.this, volleyError.toString());
                }
            }
        };
    }

    // Writes a tournament invitation into Firebase for the owner of every selected team
    private void sendInviteToTeam(){
        try{

            String message;

            // Invitations sit under Notification, one child per team owner id, each stored under a
            // fresh key from push.
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Notification");
            for(int i=0; i<teams.size(); i++){
                ViewTeam team = teams.get(i);
                if(team.getIsSelected()==1) {
                    message = "Your team " + team.getTeamName() + ", invited to join the Tournament '" + txtName.getText().toString()
                            + "' Organized by " + PreferenceUtils.getUsername(getApplicationContext())
                            + ". Tournament starts on " + txtSDate.getText().toString()
                            + ". If your interested please accept invitation before " + txtLDate.getText().toString();

                    FBNotification fbNotification = new FBNotification();
                    // The fields hold a tournament invitation: teamId holds the tournament id,
                    // teamName the tournament name, team1Id the invited team, ownerId its owner
                    // and team2Id the organizer's user id.
                    fbNotification.setTeamId(tourId);
                    fbNotification.setTeamName(txtName.getText().toString());
                    fbNotification.setTeam1Id(String.valueOf(team.getTeamId()));
                    fbNotification.setOwnerId(String.valueOf(team.getOwnerId()));
                    fbNotification.setTeam2Id(String.valueOf(PreferenceUtils.getUserId(getApplicationContext())));
                    fbNotification.setMessage(message);
                    // New invitations start as neither accepted nor received.
                    fbNotification.setIsAccepted(0);
                    fbNotification.setIsReceived(0);
                    fbNotification.setMessage(message);
                    fbNotification.setType("TOUR_INVITE");

                    String notificationId = databaseReference.push().getKey();
                    // setValue is started for each team without waiting for it, so the dialog
                    // below can appear before the writes reach the server.
                    databaseReference.child(String.valueOf(team.getOwnerId())).child(notificationId).setValue(fbNotification);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(CreateTourActivity.this);
            builder.setMessage("Invitation Sent successfully.");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Closing the dialog ends the activity and leaves the whole creation flow.
                    finish();
                }
            });
            builder.create().show();

        }catch (Exception e){
            // Any exception while writing invitations is only logged, so in that case the success
            // dialog is not shown.
            Log.e(toString(),e.toString());
        }
    }

}
