/*
 * Shows the final totals of both teams of a live match, lets the scorer pick or confirm the
 * winner, and submits the full scorecard to the server. Two Firebase value listeners on the
 * match's per-team nodes fill the name, total and wickets/overs views, and each update highlights
 * the leading side through changeSelection, which also records winningTeam; a tap on a team panel
 * does the same by hand. Confirming the result builds an UpdateMatch from the visible totals and
 * from innings data kept in MatchPreference, then POSTs it. Only after the server accepts it is
 * the live Firebase node deleted and a second request marks the match as not live, and the success
 * dialog closes this screen together with two earlier match screens.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.FBModel.Wicket;
import com.lanvivan.cricketscorer.Model.Match.MatchHead;
import com.lanvivan.cricketscorer.Model.Match.MatchPlayerScore;
import com.lanvivan.cricketscorer.Model.Match.TeamBatsmanScore;
import com.lanvivan.cricketscorer.Model.Match.TeamBowlerScore;
import com.lanvivan.cricketscorer.Model.Match.TeamScoreDetails;
import com.lanvivan.cricketscorer.Model.Match.UpdateMatch;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.MatchPreference;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchResultActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Score fields are EditTexts so the totals can be corrected before submitting; they start
     * disabled and the edit menu action toggles them.
     */
    EditText txtT1Score, txtT2Score;
    TextView txtT1Name, txtT2Name, txtT1Wicket, txtT2Wicket;
    Button btnResult;
    LinearLayout layTeam1, layTeam2;
    FirebaseDatabase mFirebaseInstance;
    /**
     * References to the two per-team live nodes, kept so onDestroy can detach the listeners from
     * the same locations.
     */
    DatabaseReference db;
    DatabaseReference db2;
    ProgressDialog dialog;

    /**
     * Stay empty when the launching intent has no TEAM1ID extra, in which case the Firebase paths
     * and the submitted ids are built from empty strings.
     */
    String matchId = "", team1Id = "", team2Id = "";
    /**
     * Tracks whether the score fields are currently enabled, so the edit action knows which way to
     * toggle.
     */
    boolean isEditable = false;
    /**
     * Team id sent as the winner; only changeSelection writes it, so the highlighted panel and the
     * submitted winner always agree.
     */
    String winningTeam = "";

    /**
     * Held as fields because removeEventListener needs the same listener instances that were
     * added.
     */
    ValueEventListener scoreHeadListener;
    ValueEventListener scoreHead2Listener;
    Gson gson;
    /**
     * Source of the stored match head, team totals, batting, bowling and wicket JSON, keyed by
     * matchId, so it is created only after matchId is read from the extras.
     */
    MatchPreference matchPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_result);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        init();

        mFirebaseInstance = FirebaseDatabase.getInstance();

        // Highlights team 1 as the default; the live listeners and taps later reselect once scores
        // arrive.
        changeSelection(1);
        Bundle extras = getIntent().getExtras();
        if(getIntent().hasExtra("TEAM1ID")){
            team1Id = extras.getString("TEAM1ID");
            team2Id = extras.getString("TEAM2ID");
            matchId = extras.getString("MATCH_ID");

        }

        // Gson and MatchPreference must exist before scoreListener and before any submit, since
        // both the listeners' follow-up work and updateRecord rely on them.
        gson =new Gson();
        matchPreference = new MatchPreference(getApplicationContext(),matchId);

        scoreListener();

    }
    /**
     * Binds views and wires clicks; the score fields start read-only so live updates are shown but
     * not accidentally edited.
     */
    private void init() {
        txtT1Score = findViewById(R.id.txtT1Score);
        txtT2Score = findViewById(R.id.txtT2Score);
        txtT1Name = findViewById(R.id.txtT1Name);
        txtT2Name = findViewById(R.id.txtT2Name);
        txtT1Wicket = findViewById(R.id.txtT1Wicket);
        txtT2Wicket = findViewById(R.id.txtT2Wicket);
        layTeam1 = findViewById(R.id.layTeam1);
        layTeam2 = findViewById(R.id.layTeam2);

        txtT1Score.setEnabled(false);
        txtT1Score.setClickable(false);
        txtT2Score.setEnabled(false);
        txtT2Score.setClickable(false);
        isEditable = false;

        btnResult = findViewById(R.id.btnResult);
        btnResult.setOnClickListener(this);
        layTeam1.setOnClickListener(this);
        layTeam2.setOnClickListener(this);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the edit action that unlocks the score fields for manual correction.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()){
            // The up arrow shows a close icon and simply leaves without submitting anything.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit:
                // Toggles both score fields together, so either both are editable or neither is.
                if(isEditable){
                    txtT1Score.setEnabled(false);
                    txtT1Score.setClickable(false);
                    txtT2Score.setEnabled(false);
                    txtT2Score.setClickable(false);
                    isEditable = false;
                }else{
                    txtT1Score.setEnabled(true);
                    txtT1Score.setClickable(true);
                    txtT2Score.setEnabled(true);
                    txtT2Score.setClickable(true);
                    isEditable = true;
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches one persistent listener to LiveMatch/matchId/team1Id and another to
     * LiveMatch/matchId/team2Id; each fires once with the current value and again on every change
     * until removed in onDestroy.
     */
    private void scoreListener() {
        db = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(team1Id);

        scoreHeadListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node (for example after removeFromFirebase deletes the match) yields
                // null, and returning early keeps the views as they were.
                ScoreSheet scoreSheet = dataSnapshot.getValue(ScoreSheet.class);
                if (scoreSheet == null) {
                    return;
                }

                txtT1Name.setText(scoreSheet.getTeamName());
                // The displayed total is batting runs plus extras, e.g. 142 runs and 8 extras
                // shows 150.
                txtT1Score.setText(String.valueOf((scoreSheet.getRuns()+scoreSheet.getExtras())));
                // Shows wickets and overs as text such as "/6 - 18.3 overs", with the over count
                // derived from the ball count by Utils.getCurrentOver.
                txtT1Wicket.setText("/"+String.valueOf(scoreSheet.getWickets())+" - "+ Utils.getCurrentOver(scoreSheet.getBalls())+" overs");
                // Picks the leader by parsing the other team's score field as it currently reads
                // (an emptied field, while the user edits it, counts as 0).
                // On a tie this listener selects team 2 and the other listener selects team 1, so
                // whichever fires last decides.
                if((scoreSheet.getRuns()+scoreSheet.getExtras()) > (TextUtils.isEmpty(txtT2Score.getText()) ? 0 : Integer.parseInt(txtT2Score.getText().toString()))){
                    changeSelection(1);
                }else{
                    changeSelection(2);
                }
            }

            // Read failures are ignored, leaving the last shown values in place.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        db.addValueEventListener(scoreHeadListener);

        db2 = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(team2Id);
        scoreHead2Listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ScoreSheet scoreSheet  = dataSnapshot.getValue(ScoreSheet.class);
                if (scoreSheet == null ) {
                    return;
                }
                txtT2Name.setText(scoreSheet.getTeamName());
                txtT2Score.setText(String.valueOf(scoreSheet.getRuns()+scoreSheet.getExtras()));
                txtT2Wicket.setText("/"+String.valueOf(scoreSheet.getWickets())+" - "+Utils.getCurrentOver(scoreSheet.getBalls())+" overs");

                // Mirror of the team 1 check with the fields swapped: team 2 at 150 against a team
                // 1 field reading 148 selects team 2, while 148 against 150 keeps team 1.
                if((scoreSheet.getRuns()+scoreSheet.getExtras()) > (TextUtils.isEmpty(txtT1Score.getText()) ? 0 : Integer.parseInt(txtT1Score.getText().toString()))){
                    changeSelection(2);
                }else{
                    changeSelection(1);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        db2.addValueEventListener(scoreHead2Listener);
    }

    @Override
    protected void onDestroy() {
        // Detaching both listeners stops Firebase from calling back into views of a destroyed
        // activity.
        db.removeEventListener(scoreHeadListener);
        db2.removeEventListener(scoreHead2Listener);
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on either team panel overrides the automatic choice and makes that team the
            // winner to submit.
            case R.id.layTeam1:
                changeSelection(1);
                break;
            case R.id.layTeam2:
                changeSelection(2);
                break;
            // Submitting is behind a non-cancellable confirmation, so only the Yes button reaches
            // updateRecord.
            case R.id.btnResult:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage("Are you sure to Announce Result ?");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        updateRecord();
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });
                AlertDialog ad = alert.create();
                ad.show();
                break;

        }
    }
    /**
     * Requires both totals to be non-empty, then shows a blocking progress dialog that the request
     * callbacks dismiss.
     */
    private void updateRecord() {
        if (TextUtils.isEmpty(txtT1Score.getText().toString())) {
            Utils.showMessage(MatchResultActivity.this, "Invalid Team 1 Score.");
            return;
        }
        if (TextUtils.isEmpty(txtT2Score.getText().toString())) {
            Utils.showMessage(MatchResultActivity.this, "Invalid Team 2 Score.");
            return;
        }


        dialog = new ProgressDialog(MatchResultActivity.this);
        dialog.setCancelable(false);
        dialog.setMessage("Updating Scoresheet...");
        dialog.show();

        // Overs and wickets come from the stored team score JSON, while the run totals below come
        // from the possibly edited text fields.
        TeamScoreDetails team1Score = gson.fromJson(matchPreference.getTeam1Score(),TeamScoreDetails.class);
        TeamScoreDetails team2Score = gson.fromJson(matchPreference.getTeam2Score(),TeamScoreDetails.class);

        // Date, time, scorer, venue, tournament, toss and innings order are all copied from the
        // stored match head.
        MatchHead matchHead = gson.fromJson(matchPreference.getMatchHead(),MatchHead.class);

        UpdateMatch updateMatch = new UpdateMatch();
        updateMatch.setOrganizeId(matchId);
        updateMatch.setDate(matchHead.getStartDate());
        updateMatch.setTime(matchHead.getStartTime());
        updateMatch.setScorer(matchHead.getScorrer());
        updateMatch.setTeam1(team1Id);
        updateMatch.setTeam2(team2Id);
        updateMatch.setT1score(txtT1Score.getText().toString());
        updateMatch.setT2score(txtT2Score.getText().toString());
        updateMatch.setT1overs(team1Score.getOvers());
        updateMatch.setT2overs(team2Score.getOvers());
        updateMatch.setT1Wicket(team1Score.getWicket());
        updateMatch.setT2Wicket(team2Score.getWicket());
        updateMatch.setCity(matchHead.getCity());
        updateMatch.setTournament(matchHead.getTournament());
        updateMatch.setTosswon(matchHead.getTosswon());
        updateMatch.setDecision(matchHead.getDecision());
        updateMatch.setInningfirst(matchHead.getInningfirst());
        updateMatch.setSecond(matchHead.getSecond());
        // The winner is whichever team changeSelection last picked, by tap or by a live score
        // update.
        updateMatch.setWinner(winningTeam);


        // Player-level details for both innings are rebuilt from the stored JSON on every submit.
        updateMatch.setBattingDetails(getBatsmanDetails());
        updateMatch.setBowlingDetails(getBowlerDetails());

        Log.d("DATA",gson.toJson(updateMatch));
        String url = "https://api.example/api/scorecard";
        Log.d("url","server"+url);
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/json");
        // Every call to the API sends the stored access token as a bearer token.
        headers.put("Authorization","Bearer "+PreferenceUtils.getAccessToken(getApplicationContext()));

        // The request serializes updateMatch as its body and parses the reply into Result; the
        // outcome goes to the submit listeners.
        GSONjsonRequest<Result> gsoNjsonRequest = new GSONjsonRequest<Result>(Request.Method.POST, url, updateMatch,  Result.class,headers, submitSuccessListener(), submitErrorListener());

        requestQueue.add(gsoNjsonRequest);
    }

    /**
     * On acceptance, the live Firebase node is deleted first and then the server is told the match
     * is no longer live; a reply without saveSuccess shows the rejection text and changes nothing.
     */
    private Response.Listener submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                if (result != null) {
                    if (result.getSaveSuccess() != null) {
                        removeFromFirebase();
                        removeLive();
                    } else {
                        Utils.showMessage(MatchResultActivity.this, result.getRejected());
                    }

                }

            }
        };
    }
    /**
     * Reads an error body shaped like {"message": ..., "errors": {"user_id": [...]}} and shows the
     * message, with the first user_id error appended when that array exists.
     */
    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // Errors without a response body, such as timeouts, only dismiss the dialog
                    // and show nothing.
                    if (networkResponse != null && networkResponse.data != null) {
                        String jsonError = new String(networkResponse.data);
                        JSONObject parent = new JSONObject(jsonError);

                        JSONObject jObjError = parent.getJSONObject("errors");
                        String msg = parent.getString("message");
                        // A missing user_id entry throws inside this inner block and is ignored,
                        // so the plain message is still shown.
                        try {

                            if (jObjError.getJSONArray("user_id") != null) {
                                msg = msg + jObjError.getJSONArray("user_id").getString(0);
                            }
                        } catch (Exception x) {

                        }

                        Utils.showMessage(MatchResultActivity.this, msg);
                    }
                } catch (JSONException e) {
                    //Handle a malformed json response
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Sends an empty POST to the not-live endpoint for this match; it is only issued after the
     * scorecard was saved.
     */
    private void removeLive() {
        String url = "https://api.example/api/notlive/"+matchId;
        Log.d("url","server"+url);
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept","application/json");
        headers.put("Authorization","Bearer "+PreferenceUtils.getAccessToken(getApplicationContext()));

        GSONjsonRequest<Result> gsoNjsonRequest = new GSONjsonRequest<Result>(Request.Method.POST, url, null,  Result.class,headers, removeSuccessListener(), removeErrorListener());

        requestQueue.add(gsoNjsonRequest);
    }

    private Response.Listener removeSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only a saveSuccess reply leads to the closing dialog; otherwise the rejection
                // text is shown and the screen stays open.
                if (result != null) {
                    if (result.getSaveSuccess() != null) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MatchResultActivity.this);
                        alert.setMessage("Scoresheet updated successfully.");
                        alert.setCancelable(false);
                        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Closes the activities held in the static mContext fields of
                                // MatchScoreActivity and ViewMatchActivity, then this one, so the
                                // user leaves the whole scoring flow.
                                MatchScoreActivity.mContext.finish();
                                ViewMatchActivity.mContext.finish();
                                finish();
                            }
                        });

                        AlertDialog ad = alert.create();
                        ad.show();
                    } else {
                        Utils.showMessage(MatchResultActivity.this, result.getRejected());
                    }

                }

            }
        };
    }
    /**
     * Same error-body handling as the submit request, applied to the not-live request.
     */
    private Response.ErrorListener removeErrorListener() {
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
                        JSONObject parent = new JSONObject(jsonError);

                        JSONObject jObjError = parent.getJSONObject("errors");
                        String msg = parent.getString("message");
                        try {

                            if (jObjError.getJSONArray("user_id") != null) {
                                msg = msg + jObjError.getJSONArray("user_id").getString(0);
                            }
                        } catch (Exception x) {

                        }

                        Utils.showMessage(MatchResultActivity.this, msg);
                    }
                } catch (JSONException e) {
                    //Handle a malformed json response
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Highlights the chosen panel in the primary colour with white text, greys out the other,
     * moves focus to the chosen score field and stores that team's id as the winner; values other
     * than 1 and 2 change nothing.
     */
    private void changeSelection(int pos) {
        if (pos == 1) {
            layTeam1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtT1Name.setTextColor(Color.WHITE);
            txtT1Wicket.setTextColor(Color.WHITE);
            txtT1Score.setTextColor(Color.WHITE);
            txtT1Score.requestFocus();
            layTeam2.setBackgroundColor(Color.parseColor("#cfcfcf"));
            txtT2Name.setTextColor(getResources().getColor(R.color.textColor));
            txtT2Wicket.setTextColor(getResources().getColor(R.color.textColor));
            txtT2Score.setTextColor(getResources().getColor(R.color.textColor));
            winningTeam = team1Id;
        } else if (pos == 2) {
            layTeam1.setBackgroundColor(Color.parseColor("#cfcfcf"));
            txtT1Name.setTextColor(getResources().getColor(R.color.textColor));
            txtT1Wicket.setTextColor(getResources().getColor(R.color.textColor));
            txtT1Score.setTextColor(getResources().getColor(R.color.textColor));
            txtT2Score.requestFocus();
            layTeam2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtT2Name.setTextColor(Color.WHITE);
            txtT2Wicket.setTextColor(Color.WHITE);
            txtT2Score.setTextColor(Color.WHITE);
            winningTeam = team2Id;
        }
    }

    private List<TeamBatsmanScore> getBatsmanDetails() {

        // These starting lists are replaced for batting, but the wicket lists stay empty when no
        // wicket JSON is stored, leaving every batsman's dismissal fields blank.
        List<MatchPlayerScore> team1Batting = new ArrayList<>();
        List<MatchPlayerScore> team2Batting = new ArrayList<>();
        List<Wicket> team1Wickets = new ArrayList<>();
        List<Wicket> team2Wickets = new ArrayList<>();
         // Batting JSON is parsed without an emptiness check, so both teams' batting must be
         // stored before a result is announced.
         team1Batting = Arrays.asList(gson.fromJson(matchPreference.getTeam1Batting(),MatchPlayerScore[].class));
         team2Batting = Arrays.asList(gson.fromJson(matchPreference.getTeam2Batting(),MatchPlayerScore[].class));

        // Wicket JSON is parsed only when present; an innings with no dismissals may have nothing
        // stored.
        if(!TextUtils.isEmpty(matchPreference.getTeam1Wicket()))
         team1Wickets = Arrays.asList(gson.fromJson(matchPreference.getTeam1Wicket(),Wicket[].class));
        if(!TextUtils.isEmpty(matchPreference.getTeam2Wicket()))
         team2Wickets = Arrays.asList(gson.fromJson(matchPreference.getTeam2Wicket(),Wicket[].class));

        List<TeamBatsmanScore> battingDetails = new ArrayList<>();
        // Team 1's batsmen are matched against team 1's wickets and tagged with team1Id.
        for(MatchPlayerScore playerScore:team1Batting){
            TeamBatsmanScore batsmanScore = new TeamBatsmanScore();
            batsmanScore.setBallFaced(playerScore.getBalls());
            batsmanScore.setBatsmanId(playerScore.getId());
            batsmanScore.setMatchId(matchId);
            batsmanScore.setScore(playerScore.getRuns());
            batsmanScore.setTeamId(team1Id);
            batsmanScore.setStrikeRate(playerScore.getSr());
            // Fours and sixes default to "0" and are replaced only by a non-empty stored value.
            batsmanScore.setFours("0");
            batsmanScore.setSixes("0");
            if(!TextUtils.isEmpty(playerScore.getFours())){
                batsmanScore.setFours(playerScore.getFours());
            }
            if(!TextUtils.isEmpty(playerScore.getSix())){
                batsmanScore.setSixes(playerScore.getSix());
            }
            // Strike rate is runs / balls × 100, formatted with at least two integer digits. For
            // example, 45 off 30 gives "150.00", 5 off 10 gives "50.00", and 3 off 100 gives
            // "03.00". A batsman who faced no ball (only wides or no balls) gets "00.00".
            batsmanScore.setStrikeRate(new DecimalFormat("#00.00").format(Integer.valueOf(playerScore.getBalls()) == 0 ? 0 : (double)Integer.valueOf(playerScore.getRuns())/(double)Integer.valueOf(playerScore.getBalls())*100));
            // Not-out batsmen keep empty dismissal fields; a match below overwrites all three.
            batsmanScore.setTakenBy("");
            batsmanScore.setBowlerId("");
            batsmanScore.setWicketType("");
            // Linear search for this batsman's wicket; setting i to the size ends the loop at the
            // first match, so a duplicate entry for the same player is ignored.
            for(int i=0;i<team1Wickets.size();i++){
                Wicket wicket = team1Wickets.get(i);
                if(batsmanScore.getBatsmanId().equals(wicket.getPlayerId())){
                    batsmanScore.setTakenBy(wicket.getTakenById());
                    batsmanScore.setBowlerId(wicket.getBowlerId());
                    batsmanScore.setWicketType(wicket.getWicketType());
                    i=team1Wickets.size();
                }
            }
            battingDetails.add(batsmanScore);
        }
        // Same construction for team 2's innings, using team 2's wickets and team2Id.
        for(MatchPlayerScore playerScore:team2Batting){
            TeamBatsmanScore batsmanScore = new TeamBatsmanScore();
            batsmanScore.setBallFaced(playerScore.getBalls());
            batsmanScore.setBatsmanId(playerScore.getId());
            batsmanScore.setMatchId(matchId);
            batsmanScore.setScore(playerScore.getRuns());
            batsmanScore.setTeamId(team2Id);
            batsmanScore.setStrikeRate(playerScore.getSr());
            batsmanScore.setFours("0");
            batsmanScore.setSixes("0");
            if(!TextUtils.isEmpty(playerScore.getFours())){
                batsmanScore.setFours(playerScore.getFours());
            }
            if(!TextUtils.isEmpty(playerScore.getSix())){
                batsmanScore.setSixes(playerScore.getSix());
            }
            // Strike rate is recomputed from runs and balls exactly as for team 1, replacing the
            // stored value set just above.
            batsmanScore.setStrikeRate(new DecimalFormat("#00.00").format(Integer.valueOf(playerScore.getBalls()) == 0 ? 0 : (double)Integer.valueOf(playerScore.getRuns())/(double)Integer.valueOf(playerScore.getBalls())*100));
            batsmanScore.setTakenBy("");
            batsmanScore.setBowlerId("");
            batsmanScore.setWicketType("");

            for(int i=0;i<team2Wickets.size();i++){
                Wicket wicket = team2Wickets.get(i);
                if(batsmanScore.getBatsmanId().equals(wicket.getPlayerId())){
                    batsmanScore.setTakenBy(wicket.getTakenById());
                    batsmanScore.setBowlerId(wicket.getBowlerId());
                    batsmanScore.setWicketType(wicket.getWicketType());
                    i=team2Wickets.size();
                }
            }
            battingDetails.add(batsmanScore);
        }
        return  battingDetails;
    }



    /**
     * Builds one list holding the bowlers of team 1's innings (team 2's players) and then those of
     * team 2's innings. Both bowling JSON strings must be present in preferences.
     */
    private List<TeamBowlerScore> getBowlerDetails() {

        // Both bowling JSON strings are parsed without an emptiness check; Integer.valueOf on runs
        // and balls also requires numeric strings.
        List<MatchPlayerScore> team1Bowling = new ArrayList<>();
        List<MatchPlayerScore> team2Bowling = new ArrayList<>();

        team1Bowling = Arrays.asList(gson.fromJson(matchPreference.getTeam1Bowling(),MatchPlayerScore[].class));
        team2Bowling = Arrays.asList(gson.fromJson(matchPreference.getTeam2Bowling(),MatchPlayerScore[].class));

        List<TeamBowlerScore> bowlerScores = new ArrayList<>();
        // Bowlers of team 1's innings are team 2's players, hence team2Id below.
        for(MatchPlayerScore playerScore:team1Bowling){
            TeamBowlerScore score = new TeamBowlerScore();
            score.setBowlerId(playerScore.getId());
            score.setMatchId(matchId);
            score.setOvers(playerScore.getOvers());
            score.setWickets("0");
            // Wickets default to "0" when the stored value is empty.
            if(!TextUtils.isEmpty(playerScore.getWickets())){
                score.setWickets(playerScore.getWickets());
            }
            // Economy is runs per six balls, for example 30 runs in 24 balls gives 7.50 and 30 in
            // 22 balls (3.4 overs) gives 8.18.
            score.setEconomy((new DecimalFormat("##0.00").format((double)Integer.valueOf(playerScore.getRuns())*6/Double.valueOf(playerScore.getBalls()))));
            score.setMaiden(playerScore.getMaiden());
            score.setRuns(playerScore.getRuns());
            score.setTeamId(team2Id);
            // No hat-trick data is kept, so every bowler is sent with "0".
            score.setHatrick("0");
            bowlerScores.add(score);
        }
        // Bowlers of team 2's innings are team 1's players, hence team1Id.
        for(MatchPlayerScore playerScore:team2Bowling){
            TeamBowlerScore score = new TeamBowlerScore();
            score.setBowlerId(playerScore.getId());
            score.setMatchId(matchId);
            score.setOvers(playerScore.getOvers());
            score.setWickets("0");
            if(!TextUtils.isEmpty(playerScore.getWickets())){
                score.setWickets(playerScore.getWickets());
            }
            score.setEconomy((new DecimalFormat("##0.00").format((double)Integer.valueOf(playerScore.getRuns())*6/Double.valueOf(playerScore.getBalls()))));
            score.setMaiden(playerScore.getMaiden());
            score.setRuns(playerScore.getRuns());
            score.setTeamId(team1Id);
            score.setHatrick("0");
            bowlerScores.add(score);
        }
        return bowlerScores;
    }


    /**
     * Deletes the whole LiveMatch/matchId node, both teams included; the still-attached listeners
     * then get null snapshots and return early.
     */
    private void removeFromFirebase() {
        DatabaseReference databaseReference = mFirebaseInstance.getReference("LiveMatch").child(matchId);
        databaseReference.removeValue();
    }

}
