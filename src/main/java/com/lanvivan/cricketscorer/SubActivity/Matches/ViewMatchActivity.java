/*
 * Shows one match's details in a two-tab pager (info and live) and lets the organiser or the
 * assigned scorer put the match live. onCreate reads the match id and organiser flag, then
 * requests the match details from the server with the stored bearer token. On success the listener
 * stores matchInfo and the team fields, works out whether the current user is the scorer, builds
 * the tabs and attaches a Firebase listener on the match's LiveMatch node. That listener either
 * calls startMatchLive, asks the scorer for the toss, or rebuilds a MatchHead and saves it in the
 * match preference. startMatchLive writes the starting status and score sheet to Firebase, then
 * posts to the server to mark the match live.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.FBModel.MatchStatus;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.Fragments.Matches.MatchInfoFragment;
import com.lanvivan.cricketscorer.Fragments.Matches.MatchLiveFragment;
import com.lanvivan.cricketscorer.Model.Match.MatchHead;
import com.lanvivan.cricketscorer.Model.Match.MatchInfo;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.ScorerActivity;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.MatchPreference;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMatchActivity extends AppCompatActivity {

    /**
     * Read from the MATCH_ID extra and stays null if the extra is absent; it keys the LiveMatch
     * child, the details request and the match preference.
     */
    private String matchId;
    /**
     * Null until the first successful details response; the pager fragments, the score sheet
     * button and the live listener all serialize or read this object.
     */
    MatchInfo matchInfo;

    /**
     * Set in onCreate and cleared in onDestroy; dialogs and the request queue use it as their
     * context.
     */
    public static Activity mContext;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    Gson gson;
    ProgressDialog dialog;
    private TextView txtMessage,txtScorrer;
    /**
     * Holds the toss dialog so that its own button listeners can dismiss it after a choice.
     */
    AlertDialog alertDialog = null;
    /**
     * Set only when the server reports a scorer; startMatchLive compares it with the user id for
     * non-organisers and writes it as the live status's scorer.
     */
    private String scorerId ;
    /**
     * isScorrer is only ever set to true, when the server's scorer id equals the signed-in user's
     * id; isOrganiser comes from the intent.
     */
    private boolean isScorrer = false,isOrganiser =false;

    FirebaseDatabase mFirebaseInstance;

    /**
     * Set before opening the scorer picker so that onResume reloads the details when the user
     * comes back.
     */
    public boolean isChanged = false;

    private Button btnScoreSheet;

    private String team1Id,team1Name;
    private String team2Id,team2Name;

    /**
     * The team chosen in the toss dialog to bat first; its name becomes the team name of the new
     * score sheet.
     */
    private String playTeamId,playTeamName;

    /**
     * Per-match storage for the MatchHead JSON built by the live listener.
     */
    MatchPreference matchPreference;
    /**
     * Kept so the listener can be detached on reload and in onDestroy.
     */
    ValueEventListener liveListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_match);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Match Details");

        mContext = this;

        gson = new Gson();

        txtMessage = findViewById(R.id.txtMessage);
        txtScorrer = findViewById(R.id.txtScorrer);

        Bundle bundle = getIntent().getExtras();
        // Without the extra, matchId stays null and isOrganiser stays false.
        if(getIntent().hasExtra("MATCH_ID")){
            matchId = bundle.getString("MATCH_ID");
            isOrganiser = bundle.getBoolean("IS_ORGANISER");
        }

        // Created after matchId is read, so the preference is bound to this match.
        matchPreference = new MatchPreference(getApplicationContext(),matchId);

        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's tag picks the action: "SCORER" reopens the scorer prompt and "TEAM"
                // opens the toss dialog.
                if(txtMessage.getTag().equals("SCORER")){
                    chooseScorer();
                }else if(txtMessage.getTag().equals("TEAM")){
                    selectTeamDialog();
                }
            }
        });

        // Volley delivers the response later on the main thread, after mFirebaseInstance below has
        // been assigned, so checkMatch can use it.
        getMatchDetails();

        mFirebaseInstance = FirebaseDatabase.getInstance();
    }

    /**
     * Called after each successful details load, so it rebuilds the tabs and adapter from the
     * current matchInfo.
     */
    private  void initView(){
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayout);
        btnScoreSheet = findViewById(R.id.btnScoreSheet);

        // Clearing first keeps a reload from adding a second Info/Live pair.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Live"));

        // Only the assigned scorer sees the score sheet button.
        if(isScorrer){
            btnScoreSheet.setVisibility(View.VISIBLE);
        }else{
            btnScoreSheet.setVisibility(View.GONE);
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecondary));
        // Converts 4 dp to pixels, e.g. a density of 2.0 gives an 8 px indicator.
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.textColor), getResources().getColor(R.color.textColor));

        // The page count comes from the tab count, which is 2 here.
        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener and the tab-selected listener below keep pager and tabs in step in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnScoreSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent scoreIntent = new Intent(getApplicationContext(),MatchScoreActivity.class);
                // The match is handed over as a JSON string, not as an object.
                scoreIntent.putExtra("INFO",gson.toJson(matchInfo));
                startActivity(scoreIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that each return from the scorer picker triggers
        // one reload.
        if(isChanged){
            isChanged = false;
            getMatchDetails();
        }

        // Pairs with goOffline in onDestroy, so the Firebase connection is restored when the
        // screen comes back.
        mFirebaseInstance.goOnline();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mContext = null;
        // Detaching stops later LiveMatch changes from calling back into a destroyed screen.
        if(liveListener != null) mFirebaseInstance.getReference("LiveMatch").child(matchId).removeEventListener(liveListener);
        mFirebaseInstance.goOffline();
    }

    private void getMatchDetails() {

        // The dialog cannot be cancelled, so the screen is blocked until one of the two listeners
        // dismisses it.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading....");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://scorer-api.example/public/api/teamdetails/" + matchId;
        Log.d("url","server"+url);

        RequestQueue rq = VolleySingleton.getInstance(mContext).getRequestQueue();
        GSONDateRequest<MatchInfo> req = new GSONDateRequest<>(
                Request.Method.GET, url, MatchInfo.class,
                null, myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        // The access token saved in preferences authorises the request.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(mContext));
        req.setHeaders(headers);
        rq.add(req);
    }


    private Response.Listener<MatchInfo> myReqSuccessListener() {
        return new Response.Listener<MatchInfo>() {
            @Override
            public void onResponse(MatchInfo response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A null response leaves the dialog dismissed, but no tabs are built and no live
                // listener is attached.
                if (response != null) {
                    matchInfo = response;
                    ViewTeam team1Object = matchInfo.getTeam1();
                    ViewTeam team2Object = matchInfo.getTeam2();

                    // Ids are held as strings so they can be compared with Firebase values and the
                    // string form of the user id.
                    team1Id = String.valueOf(team1Object.getTeamId());
                    team2Id = String.valueOf(team2Object.getTeamId());

                    team1Name = String.valueOf(team1Object.getTeamName());
                    team2Name = String.valueOf(team2Object.getTeamName());

                    // With a scorer assigned, the name is shown, the prompt is hidden, and the
                    // user counts as scorer when both ids match as strings.
                    if(response.getScorer() != null){
                        txtScorrer.setText("Scorrer : " + response.getScorerName());
                        scorerId = response.getScorer();
                        txtMessage.setVisibility(View.GONE);

                        if(response.getScorer().equals(String.valueOf(PreferenceUtils.getUserId(getApplicationContext())))){
                            isScorrer = true;
                        }
                    }else{
                        // With no scorer, organisers get both the clickable prompt and the picker
                        // dialog at once; everyone else just sees nothing.
                        if(isOrganiser){
                            txtMessage.setVisibility(View.VISIBLE);
                            txtMessage.setText("No Scorer. Please select Scorer to continue.");
                            txtMessage.setTag("SCORER");

                            chooseScorer();
                        }else{
                            txtMessage.setVisibility(View.GONE);
                        }
                    }
                    // Tabs and the live listener are set up only here, because both need a loaded
                    // matchInfo.
                    initView();
                    checkMatch();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // A message from checkVolleyError wins; otherwise the response body is parsed as
                // JSON and its "message" field is shown.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(ViewMatchActivity.this,Utils.checkVolleyError(error));
                } else {
                    try {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            String jsonError = new String(networkResponse.data);
                            // A body that is not JSON or has no "message" field throws
                            // JSONException, which is only printed, so no message appears.
                            JSONObject errobj = new JSONObject(jsonError);
                            Utils.showMessage(ViewMatchActivity.this, errobj.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }


    private void chooseScorer(){
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
        dlgBuilder.setMessage("Select Scorer to Continue.");
        dlgBuilder.setCancelable(false);

        dlgBuilder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Flagged before leaving so onResume reloads the details and picks up the newly
                // chosen scorer.
                isChanged = true;
                startActivity(new Intent(getApplicationContext(), ScorerActivity.class).putExtra("MATCH_ID",matchId));
            }
        });

        // Cancel only closes the dialog; an organiser can reopen it through the "SCORER" prompt.
        dlgBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dlg = dlgBuilder.create();
        dlg.show();
    }

    private void checkMatch(){
        // One listener per screen: the one of an earlier details load is replaced.
        if(liveListener != null) mFirebaseInstance.getReference("LiveMatch").child(matchId).removeEventListener(liveListener);
        // Firebase calls onDataChange once with the node's current value and again after every
        // change to it.
        liveListener = mFirebaseInstance.getReference("LiveMatch").child(matchId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                MatchStatus live = snapshot.getValue(MatchStatus.class);
                // No LiveMatch node for this match means it has not been put live yet.
                if(live == null){
                   // Not after the result removed the node of a match this screen saw live
                   if(matchPreference.getMatchHead() == null) startMatchLive("","","");
                }else{
                    // The assigned scorer is asked for the toss while the live node has no scorer
                    // recorded.
                    if(matchInfo != null){
                        if(matchInfo.getScorer() != null){
                            if(matchInfo.getScorer().equals(String.valueOf(PreferenceUtils.getUserId(getApplicationContext())))){
                                if(TextUtils.isEmpty(live.getScorrer())){
                                    selectTeamDialog();
                                }
                            }
                        }
                    }
                    // Toss, decision, scorer and start time come from the live node; city and
                    // tournament come from the server's match info.
                    MatchHead matchHead = new MatchHead();
                    matchHead.setCity(matchInfo.getLocation());
                    matchHead.setDecision(live.getStatus());
                    matchHead.setTosswon(live.getToss());
                    matchHead.setScorrer(live.getScorrer());
                    matchHead.setStartDate(live.getStartDate());
                    matchHead.setStartTime(live.getStartTime());
                    matchHead.setTournament(matchInfo.getTournamentId());

                    // In innings 1 the playing team bats first; e.g. if the playing team id equals
                    // team 2's id, team 2 is stored as inningfirst and team 1 as second.
                    if(live.getInnings() == 1){
                        if(live.getPlayingTeam().equals(String.valueOf(matchInfo.getTeam1().getTeamId()))){
                            matchHead.setInningfirst(String.valueOf(matchInfo.getTeam1().getTeamId()));
                            matchHead.setSecond(String.valueOf(matchInfo.getTeam2().getTeamId()));
                        }else{
                            matchHead.setInningfirst(String.valueOf(matchInfo.getTeam2().getTeamId()));
                            matchHead.setSecond(String.valueOf(matchInfo.getTeam1().getTeamId()));
                        }
                    }
                    else if(live.getInnings() == 2){
                        if(live.getPlayingTeam().equals(String.valueOf(matchInfo.getTeam1().getTeamId()))){
                            matchHead.setInningfirst(String.valueOf(matchInfo.getTeam2().getTeamId()));
                            matchHead.setSecond(String.valueOf(matchInfo.getTeam1().getTeamId()));
                        }else{
                            matchHead.setInningfirst(String.valueOf(matchInfo.getTeam1().getTeamId()));
                            matchHead.setSecond(String.valueOf(matchInfo.getTeam2().getTeamId()));
                        }
                    }

                    // A saved head also stops the empty-node branch above from restarting the
                    // match later.
                    matchPreference.setMatchHead(gson.toJson(matchHead));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void selectTeamDialog() {
        // Any exception thrown while building the dialog is caught below, and then no dialog
        // appears.
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View dialogView = getLayoutInflater().inflate(R.layout.lay_select_team, null);
            builder.setView(dialogView);
            builder.setCancelable(false);

            // Cancelling closes the whole screen, so the scorer cannot stay here without giving
            // the toss.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            final Spinner spnTeam = dialogView.findViewById(R.id.spnTeam);
            List<SpinnerObject> spnList = new ArrayList<>();
            // The placeholder has id 0, which the buttons use to detect that no team was picked.
            spnList.add(new SpinnerObject(0,"Select Team"));
            // Team ids must parse as integers; otherwise the exception is caught below and the
            // dialog is not shown.
            spnList.add(new SpinnerObject(Integer.valueOf(team1Id),team1Name));
            spnList.add(new SpinnerObject(Integer.valueOf(team2Id),team2Name));
            Utils.loadSpinner(getApplicationContext(),spnTeam,spnList,0,R.layout.simple_spinner_title_item);

            // A separate message view inside the dialog shows the validation text, not the
            // screen's own txtMessage.
            final TextView txtMessage = dialogView.findViewById(R.id.txtMessage);

            Button btnBatting = dialogView.findViewById(R.id.btnBatting);
            Button btnfielding = dialogView.findViewById(R.id.btnFielding);

            btnBatting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Batting: the toss winner bats first, so the chosen team is both the toss
                    // value and the playing team.
                    SpinnerObject mSpinnerObj = (SpinnerObject)spnTeam.getSelectedItem();
                    if(mSpinnerObj.getId() == 0){
                        txtMessage.setText("Select Toss won Team.");
                        return;
                    }

                    playTeamId = String.valueOf(mSpinnerObj.getId());
                    playTeamName = mSpinnerObj.getValue();

                    // The toss is passed as the team name, while the playing team is passed as its
                    // id.
                    startMatchLive("Bat First",playTeamName,playTeamId);
                    alertDialog.dismiss();
                }
            });

            btnfielding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpinnerObject mSpinnerObj = (SpinnerObject)spnTeam.getSelectedItem();

                    // The toss winner's name is read before the selection is swapped below.
                    String tossWon = mSpinnerObj.getValue();

                    if(mSpinnerObj.getId() == 0){
                        txtMessage.setText("Select Toss won Team.");
                        return;
                    }

                    // The toss winner fields, so the other team bats first
                    if(spnTeam.getSelectedItemPosition() == 1){
                        spnTeam.setSelection(2);
                    }else if(spnTeam.getSelectedItemPosition() == 2){
                        spnTeam.setSelection(1);
                    }

                    // Reads the team at the swapped position, e.g. team 1 won the toss at position
                    // 1, the selection moves to 2, and team 2's id becomes the playing team.
                    SpinnerObject mSpinnerObj2 = (SpinnerObject)spnTeam.getSelectedItem();
                    playTeamId = String.valueOf(mSpinnerObj2.getId());
                    playTeamName = mSpinnerObj2.getValue();

                    startMatchLive("Fielding",tossWon,playTeamId);
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        }catch (Exception e){

        }
    }

    public void startMatchLive(String matchStatus , String toss , String playingTeamId ) {
        // Reconnects Firebase before writing, since onDestroy may have taken it offline.
        mFirebaseInstance.goOnline();
        // Organisers may always continue; anyone else must be the assigned scorer, and a null
        // scorerId fails this check.
        if (!isOrganiser) {
            if (!TextUtils.equals(scorerId, String.valueOf(PreferenceUtils.getUserId(getApplicationContext())))) {
                return;
            }
        }

        // Both dates are compared as yyyy-MM-dd strings; on any other day the screen only shows a
        // dialog whose button closes it.
        String matchdate = matchInfo.getMatchDate();
        String today = Utils.currentDate("yyyy-MM-dd");

        if(!matchdate.matches(today)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Today is not a Scheduled Match Date.");
            builder.setCancelable(false);

            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }else{

            DatabaseReference mLiveMatch = mFirebaseInstance.getReference("LiveMatch");

            // The new status always starts in innings 1 and carries both teams plus the organiser
            // taken from the loaded match.
            MatchStatus mMatchStatus = new MatchStatus();
            mMatchStatus.setScorrer(scorerId);
            mMatchStatus.setStartDate(matchInfo.getMatchDate());
            mMatchStatus.setStartTime(Utils.currentDate("hh:mm a"));
            mMatchStatus.setPlayingTeam(playingTeamId);
            mMatchStatus.setToss(toss);
            mMatchStatus.setStatus(matchStatus);
            mMatchStatus.setInnings(1);
            mMatchStatus.setTeam1Id(team1Id);
            mMatchStatus.setTeam2Id(team2Id);
            mMatchStatus.setTeam1Name(team1Name);
            mMatchStatus.setTeam2Name(team2Name);
            mMatchStatus.setOrganiserId(matchInfo.getOrganiserId());

            mLiveMatch.push().getKey();
            // setValue replaces the whole LiveMatch child for this match, including any score
            // sheets already stored under it.
            mLiveMatch.child(matchId).setValue(mMatchStatus);

            // The empty-argument call from the live listener writes only the status; a score sheet
            // needs a playing team id.
            if(!TextUtils.isEmpty(playingTeamId)){
                // Starts the batting team at zero with "0"/"-" placeholder players and the strike
                // on player 1, stored under that team's id.
                ScoreSheet mScoreObj = new ScoreSheet();
                mScoreObj.setTeamName(playTeamName);
                mScoreObj.setRuns(0);
                mScoreObj.setWickets(0);
                mScoreObj.setExtras(0);
                mScoreObj.setBalls(0);
                mScoreObj.setPlayer1Id("0");
                mScoreObj.setPlayer1Name("-");
                mScoreObj.setPlayer2Id("0");
                mScoreObj.setPlayer2Name("-");
                mScoreObj.setBowlerId("0");
                mScoreObj.setBowlerName("-");
                mScoreObj.setStrikePlayer("1");

                mLiveMatch.child(matchId).child(playingTeamId).setValue(mScoreObj);
            }

            // The server is told the match is live after the Firebase writes have been issued.
            makeMatchLive();
        }
    }

    private void makeMatchLive() {
        // The server call uses the id from the loaded match info, not the intent's matchId.
        String url = "https://scorer-api.example/public/api/makelive/" + matchInfo.getMatchId();
        Log.d("URL",url);
        RequestQueue rq = VolleySingleton.getInstance(mContext).getRequestQueue();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(mContext));
        // A POST with no body; the headers carry the JSON accept type and the bearer token.
        GSONjsonRequest<Result> r = new GSONjsonRequest<>(Request.Method.POST, url, null, Result.class, headers,
                matchSuccessListener(), matchErrorListener());
        rq.add(r);
    }

    private Response.Listener matchSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (response != null) {
                    // A null success field is treated as a rejection, and the rejected text is
                    // shown.
                    if (response.getSuccess() == null) {
                        Utils.showMessage(mContext,response.getRejected());
                    }
                }
            }
        };
    }

    private Response.ErrorListener matchErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the error's own string when checkVolleyError gives nothing.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(ViewMatchActivity.this,Utils.checkVolleyError(error));
                } else {
                    Utils.showMessage(mContext,error.toString());
                }
            }
        };
    }

    /**
     * Each page is built from a JSON snapshot of matchInfo taken when the fragment is created.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs = 0;


        private PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 0 is the Info tab and position 1 is the Live tab, matching the tab order in
            // initView.
            if (position == 0) {
                return MatchInfoFragment.createInstance(gson.toJson(matchInfo));
            } else if (position == 1) {
                return MatchLiveFragment.createInstance(gson.toJson(matchInfo));
            }
            return null;
        }

        @Override
        public int getCount() {
            // Equals the tab count passed in, so with two tabs only positions 0 and 1 are
            // requested.
            return this.mNumOfTabs;
        }

    }
}
