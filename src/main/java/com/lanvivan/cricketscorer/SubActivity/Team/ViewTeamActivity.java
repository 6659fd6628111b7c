/*
 * Shows the players of one team, loaded from the server by team id, and lets the team owner open
 * the invitation screen. onCreate reads the team id and owner id from the launching intent and
 * wires the adapter to the shared playerList. getDetails then starts a GET whose success listener
 * replaces the list, sets the title to the team name and switches between the list and the empty
 * view. The invite button passes the team id, the current title and the rebuilt playersId list to
 * InvitePlayer, so what it sends depends on the last successful load.
 */
package com.lanvivan.cricketscorer.SubActivity.Team;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanvivan.cricketscorer.Adapter.Home.ViewTeamAdapter;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.InvitePlayer;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTeamActivity extends AppCompatActivity {

    RelativeLayout layMain;
    LinearLayout layEmpty;
    FloatingActionButton fabAdd;
    RecyclerView lstMain;
    ProgressDialog dialog;
    ViewTeamAdapter viewTeamAdapter;

    /**
     * Zero until the intent supplies "KEY"; the load request is built from whatever value is here,
     * and a successful response overwrites it with the server's team id.
     */
    long teamId=0;

    List<SearchPlayer> playerList = new ArrayList<>();
    /**
     * The user ids of the players currently listed, as strings. They are handed to InvitePlayer as
     * "PLAYERS", and getPlayersId rebuilds them after every load and before each invitation.
     */
    ArrayList<String> playersId = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_team);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        init();

        Bundle bd = getIntent().getExtras();
        // Without "KEY" the id stays 0 and the invite button stays visible, whoever the owner is.
        if (getIntent().hasExtra("KEY")) {
            teamId = bd.getLong("KEY");

            // Only the team owner may invite players
            if(PreferenceUtils.getUserId(getApplicationContext())!=bd.getLong("OWNER_ID")){
                fabAdd.setVisibility(View.GONE);
            }
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        lstMain.setLayoutManager(mLayoutManager);
        lstMain.setHasFixedSize(true);
        // The adapter gets the list plus the team and owner ids before any data arrives; the ids
        // are fixed here, while the players are swapped in later through setSearchPlayers.
        viewTeamAdapter = new ViewTeamAdapter(playerList, ViewTeamActivity.this);
        viewTeamAdapter.setTeamId(teamId);
        viewTeamAdapter.setOwnerId(bd.getLong("OWNER_ID"));
        lstMain.setAdapter(viewTeamAdapter);

        // The loading dialog and request start only after the adapter is attached, so the success
        // listener always has viewTeamAdapter to update.
        getDetails();
    }

    private void init() {
        lstMain = findViewById(R.id.lstMain);
        fabAdd = findViewById(R.id.fabAdd);
        layMain = findViewById(R.id.layMain);
        layEmpty = findViewById(R.id.layEmpty);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), InvitePlayer.class);
                intent.putExtra("TEAM_ID", teamId);
                // getTitle is the team name only after a load has succeeded and called setTitle;
                // before that it is the activity's default title.
                intent.putExtra("TEAM_NAME", getTitle());
                // Rebuilt right before launching so the ids passed on match the players shown at
                // the moment of the tap.
                getPlayersId();
                intent.putExtra("PLAYERS", playersId);
                startActivity(intent);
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

    private void getDetails() {
        // Not cancelable, so the screen stays blocked until the success or error listener
        // dismisses it.
        dialog = new ProgressDialog(ViewTeamActivity.this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://api.example/clients/turf/public/api/loadplayers/"+teamId;
        Log.d("url","server"+url);

        RequestQueue requestQueue = VolleySingleton.getInstance(ViewTeamActivity.this).getRequestQueue();
        GSONDateRequest<ViewTeam> myReq = new GSONDateRequest<ViewTeam>(Request.Method.GET,
                url,
                ViewTeam.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The bearer token is read from preferences at request time, so each load uses the token
        // stored at that moment.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(ViewTeamActivity.this));

        myReq.setHeaders(headers);
        requestQueue.add(myReq);
    }

    private Response.Listener<ViewTeam> myReqSuccessListener() {
        return new Response.Listener<ViewTeam>() {
            @Override
            public void onResponse(ViewTeam viewTeam) {
                if (dialog != null)
                    dialog.dismiss();
                if (viewTeam != null) {
                    // The title, player list and id list all come from this one response; a null
                    // body leaves the dismissed dialog as the only effect.
                    teamId = viewTeam.getTeamId();
                    setTitle(viewTeam.getTeamName());
                    // A missing player array is treated like an empty team, which leads to the
                    // empty view below rather than a stale list.
                    if(viewTeam.getPlayers()!=null) {
                        playerList.clear();
                        playerList = viewTeam.getPlayers();
                    }else{
                        playerList.clear();
                        playerList = new ArrayList<>();
                    }
                    // Keeps playersId in step with the new list; for example, three players yield
                    // three id strings in the same order.
                    getPlayersId();
                    viewTeamAdapter.setSearchPlayers(playerList);
                    viewTeamAdapter.notifyDataSetChanged();
                    if(playerList.isEmpty()){
                        layEmpty.setVisibility(View.VISIBLE);
                        lstMain.setVisibility(View.GONE);
                    }else{
                        layEmpty.setVisibility(View.GONE);
                        lstMain.setVisibility(View.VISIBLE);
                    }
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
                // The checkVolleyError text is shown when it is non-empty. Otherwise the reply
                // body is parsed as JSON and its "message" field is shown, and a body that is not
                // JSON or lacks that field shows the parse error text instead.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(volleyError))) {
                    Utils.showMessage(ViewTeamActivity.this, Utils.checkVolleyError(volleyError));
                } else {
                    try {
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null && response.data != null) {
                            // Every status code takes the same branch; only the body matters.
                            switch (response.statusCode) {
                                default:
                                    String json = new String(response.data);
                                    JSONObject obj = new JSONObject(json);
                                    Utils.showMessage(ViewTeamActivity.this, obj.getString("message"));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showMessage(ViewTeamActivity.this, e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * Each id comes from the first entry of the player's details list, turned into a string, so
     * playersId ends with one entry per player in list order.
     */
    private void getPlayersId(){
        playersId.clear();
        for(SearchPlayer player:playerList){
            playersId.add(String.valueOf(player.getPlayerDetails().get(0).getUserId()));
        }
    }
}
