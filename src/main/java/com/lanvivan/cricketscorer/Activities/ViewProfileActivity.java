/*
 * Fetches one player's profile with a single authorised GET and spreads it over a header and five
 * vertical lists. onCreate builds each adapter once over a list field owned here, then starts the
 * request. The success listener clears and refills those same list objects and notifies each
 * adapter, so the adapters are never replaced. A non-cancelable progress dialog is shown before
 * the request and dismissed by whichever listener runs.
 */
package com.lanvivan.cricketscorer.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Adapter.Profile.MatchAdapter;
import com.lanvivan.cricketscorer.Adapter.SimpleAdapter;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.SimpleClass;
import com.lanvivan.cricketscorer.Model.ViewProfile.Awards;
import com.lanvivan.cricketscorer.Model.ViewProfile.Batting;
import com.lanvivan.cricketscorer.Model.ViewProfile.Bowling;
import com.lanvivan.cricketscorer.Model.ViewProfile.Info;
import com.lanvivan.cricketscorer.Model.ViewProfile.Match;
import com.lanvivan.cricketscorer.Model.ViewProfile.ViewProfile;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Public profile of the player named by the USER_ID extra: info, batting and bowling figures,
 * awards and matches.
 */
public class ViewProfileActivity extends AppCompatActivity {

    ImageView imgUser;
    TextView txtName, txtRewards;
    RecyclerView lstInfo, lstBatting, lstBowling, lstAwards, lstMatches;
    /**
     * Built anew by each getProfile call; only the two listeners dismiss it.
     */
    ProgressDialog dialog;

    /**
     * Rows for each list; the response handler empties and refills these same objects, so the
     * fields must not be reassigned.
     */
    List<SimpleClass> info = new ArrayList<>();
    List<SimpleClass> batting = new ArrayList<>();
    List<SimpleClass> bowling = new ArrayList<>();
    List<SimpleClass> awards = new ArrayList<>();
    List<MatchList> matches = new ArrayList<>();
    SimpleAdapter infoAdapter, battingAdapter, bowlingAdapter, awardsAdapter;
    MatchAdapter matchAdapter;

    /**
     * Stays empty when the USER_ID extra is missing, and is appended to the request path either
     * way.
     */
    String userId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        // The Up arrow this enables is handled in onOptionsItemSelected by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Profile");

        imgUser = findViewById(R.id.imgUser);
        txtName = findViewById(R.id.txtProfileName);
        txtRewards = findViewById(R.id.txtProfileRewards);
        lstInfo = findViewById(R.id.lstInfo);
        lstBatting = findViewById(R.id.lstBatting);
        lstBowling = findViewById(R.id.lstBowling);
        lstAwards = findViewById(R.id.lstAwards);
        lstMatches = findViewById(R.id.lstProfileMatches);

        // The adapters start over empty lists and fill once the reply lands.
        infoAdapter = new SimpleAdapter(info, this);
        battingAdapter = new SimpleAdapter(batting, this);
        bowlingAdapter = new SimpleAdapter(bowling, this);
        awardsAdapter = new SimpleAdapter(awards, this);
        matchAdapter = new MatchAdapter(matches, this);
        setList(lstInfo, infoAdapter);
        setList(lstBatting, battingAdapter);
        setList(lstBowling, bowlingAdapter);
        setList(lstAwards, awardsAdapter);
        setList(lstMatches, matchAdapter);

        if (getIntent().hasExtra("USER_ID"))
            userId = getIntent().getStringExtra("USER_ID");
        // Runs last, because its listeners write into the views and adapters set up above.
        getProfile();
    }

    private void setList(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The lists sit in one scroll view, which does the scrolling.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen opened the profile, not to a fixed parent.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getProfile() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // Not cancelable, so the screen stays blocked until the request succeeds or fails.
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://api.example/clients/turf/public/api/profile/" + userId;
        Log.d("url", "server" + url);
        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        GSONDateRequest<ViewProfile> request = new GSONDateRequest<ViewProfile>(Request.Method.GET, url,
                ViewProfile.class, null, myReqSuccessListener(), createMyReqErrorListener());
        // The token is read from preferences on each call, and the headers must be set before the
        // request is queued.
        Map<String, String> params = new HashMap<>();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        request.setHeaders(params);
        queue.add(request);
    }

    private Response.Listener<ViewProfile> myReqSuccessListener() {
        return new Response.Listener<ViewProfile>() {
            @Override
            public void onResponse(ViewProfile response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A null result leaves the header and all lists as they were; the dialog is
                // already gone by this point.
                if (response == null)
                    return;
                // First name plus last name when present: "Sam" and "Lee" give "Sam Lee", while
                // "Sam" with an empty or null last name gives "Sam".
                String name = response.getName() + (TextUtils.isEmpty(response.getLname()) ? "" : " " + response.getLname());
                setTitle(name);
                txtName.setText(name);
                txtRewards.setText("Total Turf Coins : " + response.getTotal_rewards());
                // With no image path, imgUser keeps whatever the layout shows.
                if (!TextUtils.isEmpty(response.getImg_url()))
                    Utils.loadImage(getApplicationContext(), imgUser, "http://api.example/clients/turf/public/" + response.getImg_url());

                // Each section is cleared before refilling, so a repeated response never doubles
                // rows; a null section leaves its list empty but still notified.
                info.clear();
                Info in = response.getInfo();
                if (in != null) {
                    addRow(info, "Role", in.getAbout());
                    addRow(info, "Batting Style", in.getBatsman());
                    addRow(info, "Bowling Style", in.getBowler());
                    // Only 1 reads as Yes; 0 or any other value reads as No.
                    addRow(info, "Wicket Keeper", in.getWicketKeeper() == 1 ? "Yes" : "No");
                    addRow(info, "All Rounder", in.getAllrounder() == 1 ? "Yes" : "No");
                    addRow(info, "Gender", in.getGender());
                    addRow(info, "Date of Birth", in.getDob());
                    addRow(info, "City", in.getPlace());
                    addRow(info, "State", in.getState());
                    addRow(info, "Country", in.getCountry());
                }
                infoAdapter.notifyDataSetChanged();

                batting.clear();
                Batting bat = response.getBatting();
                if (bat != null) {
                    addRow(batting, "Total Runs", bat.getTotalRuns());
                    addRow(batting, "Fours", bat.getFours());
                    addRow(batting, "Sixes", bat.getSixes());
                    addRow(batting, "Centuries", bat.getCentury());
                    addRow(batting, "Half Centuries", bat.getHalfcentury());
                    addRow(batting, "Strike Rate", bat.getSr());
                    addRow(batting, "High Score", bat.getHigh_score());
                }
                battingAdapter.notifyDataSetChanged();

                bowling.clear();
                Bowling bowl = response.getBowling();
                if (bowl != null) {
                    addRow(bowling, "Total Wickets", bowl.getTotal_wickets());
                    addRow(bowling, "Economy", bowl.getEconomy());
                    addRow(bowling, "Best Bowling", bowl.getBest_bowling());
                    addRow(bowling, "Hat-tricks", bowl.getHatricks());
                }
                bowlingAdapter.notifyDataSetChanged();

                awards.clear();
                if (response.getAwards() != null) {
                    // One row per award, with its name as heading and its value as text; only the
                    // value gets the dash for empty, and the name is passed on as it is.
                    for (Awards award : response.getAwards())
                        addRow(awards, award.getAwardsname(), award.getAwards());
                }
                awardsAdapter.notifyDataSetChanged();

                matches.clear();
                if (response.getMatches() != null) {
                    // Each match is turned by toMatchList into the row type MatchAdapter takes.
                    for (Match match : response.getMatches())
                        matches.add(toMatchList(match));
                }
                matchAdapter.notifyDataSetChanged();
            }
        };
    }

    private void addRow(List<SimpleClass> rows, String head, String value) {
        // Null or empty values show as "-", so every label keeps its row: a blank date of birth
        // gives "Date of Birth" with "-".
        rows.add(new SimpleClass(head, TextUtils.isEmpty(value) ? "-" : value));
    }

    /**
     * A profile match row seen from the player's side: "team" is team 1 and "versus" team 2, so a
     * result of "1" means the player's team won.
     */
    private MatchList toMatchList(Match match) {
        MatchList matchList = new MatchList();
        matchList.setMatchId(match.getId());
        matchList.setTeam1Name(match.getTeam());
        matchList.setTeam2Name(match.getVersus());
        matchList.setT1Score(match.getTeam_score());
        matchList.setT2Score(match.getT2Score());
        matchList.setVenue(match.getLocation());
        matchList.setMatchDate(match.getDate());
        // The player's own runs, wickets and award in that match travel with the team figures.
        matchList.setMyScore(match.getYour_score());
        matchList.setMyWickets(match.getYour_wicket());
        matchList.setMyAward(match.getAwards());
        matchList.setWinTeam(match.getResult());
        return matchList;
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // On failure the lists keep their previous rows, which on first load means empty;
                // the error is shown through Utils.showVolleyError.
                Utils.showVolleyError(ViewProfileActivity.this, error);
            }
        };
    }
}
