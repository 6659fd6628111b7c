/*
 * Lets an organiser choose a match's scorer from the server's user list. getUsers loads every user
 * into players, which the ScorerAdapter shows and filters by the search text. onSelect posts the
 * chosen user's id as scorer for the MATCH_ID extra, using the stored access token. A Result with
 * a success message shows a dialog whose Close finishes the screen; otherwise its rejection text
 * is shown. Both requests share the dialog field and the one error listener.
 */
package com.lanvivan.cricketscorer.SubActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Adapter.ScorerAdapter;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

// Picks the scorer of a match (opened by the organiser from ViewMatchActivity, which reloads the
// match when it comes back).
public class ScorerActivity extends AppCompatActivity {

    EditText txtSearch;
    RecyclerView lstSearch;
    ScorerAdapter adapter;
    ProgressDialog dialog;

    private String matchId;
    /**
     * The same list object is given to the adapter and exposed through getPlayers, so it is
     * refilled in place, never replaced.
     */
    private ArrayList<SearchPlayer> players = new ArrayList<>();

    public ArrayList<SearchPlayer> getPlayers() {
        return players;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Scorer");

        // Appended to the assign URL in onSelect, so the match is chosen by this extra alone.
        matchId = getIntent().getStringExtra("MATCH_ID");

        txtSearch = findViewById(R.id.txtSearch);
        lstSearch = findViewById(R.id.lstSearch);

        lstSearch.setLayoutManager(new LinearLayoutManager(this));
        lstSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ScorerAdapter(players, this);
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

        getUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getUsers() {
        // Not cancelable, so the screen stays blocked until a listener dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://api.example/clients/turf/public/api/showusers";
        Log.d("url", "server" + url);
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                usersSuccessListener(), errorListener());
        requestQueue.add(request);
    }

    private Response.Listener<String> usersSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null)
                    dialog.dismiss();

                // clear then addAll keeps the list object the adapter and getPlayers hold.
                players.clear();
                if (response != null)
                    players.addAll(Arrays.asList(new Gson().fromJson(response, SearchPlayer[].class)));
                adapter.setSearchPlayers(players);
                adapter.notifyDataSetChanged();
            }
        };
    }

    // Assigns the tapped player as the match's scorer
    public void onSelect(SearchPlayer player) {
        // Replaces the dialog field, so the shared error listener dismisses whichever request
        // started last.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Assigning Scorer...");
        dialog.setCancelable(false);
        dialog.show();

        String url = "https://cricket-api.example/clients/turf/public/api/assignscorer/" + matchId;
        Log.d("url", "server" + url);

        Map<String, String> params = new HashMap<>();
        // The scorer is sent as a form parameter holding the user's id as text.
        params.put("scorer", String.valueOf(player.getId()));

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The stored access token goes out as a bearer token.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(this));

        RequestQueue queue = VolleySingleton.getInstance(this).getRequestQueue();
        // GSONjsonRequest parses the reply into a Result handed to assignSuccessListener.
        GSONjsonRequest<Result> myReq = new GSONjsonRequest<>(Request.Method.POST, url, params,
                Result.class, headers, assignSuccessListener(), errorListener());
        queue.add(myReq);
    }

    private Response.Listener<Result> assignSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null)
                    dialog.dismiss();

                // A null Result only dismisses the progress dialog; the user sees nothing else and
                // stays on this screen.
                if (response != null) {
                    // A missing success message is taken as a refusal, and the server's rejection
                    // text is shown instead, keeping the screen open to pick again.
                    if (response.getSaveSuccess() == null) {
                        Utils.showMessage(ScorerActivity.this, response.getRejected());
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(ScorerActivity.this);
                    builder.setMessage(response.getSaveSuccess());
                    // Only Close dismisses this dialog, and it also finishes the screen.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    builder.create().show();
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // Both the load and the assign request end here on failure, after the progress
                // dialog is dismissed.
                Utils.showVolleyError(ScorerActivity.this, error);
            }
        };
    }
}
