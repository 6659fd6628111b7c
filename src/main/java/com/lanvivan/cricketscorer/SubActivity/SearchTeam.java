/*
 * Loads teams for the signed-in user from the server and lists the response's other teams,
 * filtered by the search text, so the user can pick an opponent. The request carries the stored
 * access token as a bearer header. The success listener copies Result.getOtherTeams() into
 * teamList, which the adapter shows. MATCH_DATE is passed to the adapter before the list is
 * attached.
 */
package com.lanvivan.cricketscorer.SubActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Adapter.SelectTeamAdapter;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Picks the opponent team for a match (opened from CreateMatchActivity). SelectTeamAdapter checks the
// tapped team's availability on MATCH_DATE, hands it back through TempClass.viewTeam and finishes this.
public class SearchTeam extends AppCompatActivity {

    EditText txtSearch;
    RecyclerView lstSearch;
    SelectTeamAdapter adapter;
    ProgressDialog dialog;

    /**
     * The same list object is given to the adapter and exposed through getTeamList, so it is
     * refilled in place.
     */
    private ArrayList<ViewTeam> teamList = new ArrayList<>();

    public ArrayList<ViewTeam> getTeamList() {
        return teamList;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_team);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Opponent");

        txtSearch = findViewById(R.id.txtSearch);
        lstSearch = findViewById(R.id.lstSearch);

        lstSearch.setLayoutManager(new LinearLayoutManager(this));
        lstSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SelectTeamAdapter(teamList, this);
        // Set before the adapter is attached; it is null when the MATCH_DATE extra is missing.
        adapter.setMatchDate(getIntent().getStringExtra("MATCH_DATE"));
        lstSearch.setAdapter(adapter);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getTeams();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getTeams() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // The signed-in user's id is the last path segment.
        String url = "https://backend.example/clients/turf/public/api/team/" + PreferenceUtils.getUserId(this);
        Log.d("url", "server" + url);

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<>(Request.Method.GET, url,
                Result.class, null, myReqSuccessListener(), createMyReqErrorListener());

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));
        // Headers are set after construction but before queuing, so they are in place when the
        // request is sent.
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();

                // A null Result or a missing otherTeams leaves the list as it was, empty on first
                // load, with no message shown.
                if (response != null && response.getOtherTeams() != null) {
                    // clear then addAll keeps the list object the adapter was built with.
                    teamList.clear();
                    teamList.addAll(response.getOtherTeams());
                    // Handing the refilled list back makes later filtering start from every team.
                    adapter.setViewTeams(teamList);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // On failure the progress dialog is dismissed first, then the error is shown.
                Utils.showVolleyError(SearchTeam.this, error);
            }
        };
    }
}
