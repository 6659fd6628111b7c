/*
 * Loads today's matches for the user whose id and access token are kept in preferences, and lists
 * them. onCreate builds the adapter around an initially empty list and calls getMatchDetails once.
 * That method sends an authorized GET; its success listener replaces the adapter's list with the
 * response's upcoming matches, while the error listener shows a message. The dialog field is
 * shared by the request, both listeners and onDestroy, which dismisses it and cancels requests
 * tagged with this activity.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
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
import com.lanvivan.cricketscorer.Adapter.Match.MatchListAdapter;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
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

public class StartMatchActivity extends AppCompatActivity {
    RecyclerView lstMain;
    RelativeLayout layMain;
    /**
     * Empty until the first response; the success listener then points this field at the
     * response's list.
     */
    List<MatchList> matches=new ArrayList<>();
    ProgressDialog dialog;
    private MatchListAdapter matchAdapter;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_match);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lstMain.setLayoutManager(mLayoutManager);
        lstMain.setHasFixedSize(true);

        matchAdapter = new MatchListAdapter(matches,StartMatchActivity.this);
        matchAdapter.setType(1);
        matchAdapter.setStrType("MY_MATCH");
        lstMain.setAdapter(matchAdapter);

        // Runs once per creation of the screen; nothing else in this class reloads the list.
        getMatchDetails();
    }

    private void init(){
        lstMain=findViewById(R.id.lstMain);
        layMain=findViewById(R.id.layMain);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A pending load must not answer into the closed screen.
        if (dialog != null) dialog.dismiss();
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
    }
    private void getMatchDetails() {
        dialog = new ProgressDialog(StartMatchActivity.this);
        dialog.setMessage("Loading...");
        // The dialog cannot be cancelled by the user, so the screen stays blocked until a listener
        // or onDestroy dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // The user id and today's date are path segments rather than parameters, which is why the
        // request below passes null params. A user id of 42 ends the path as 42/ followed by
        // today's date in yyyy-MM-dd form.
        String url = "https://scorer.example/public/api/getmatchdetails/"+ PreferenceUtils.getUserId(getApplicationContext())+"/"+ Utils.currentDate("yyyy-MM-dd");
        Log.d("url", "server" + url);
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        GSONDateRequest<Result> req = new GSONDateRequest<Result>(Request.Method.GET, url, Result.class,null, myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Accept", "application/json");
        // Sends the stored access token as a bearer token alongside the JSON Accept header.
        headerParams.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getApplicationContext()));
        req.setHeaders(headerParams);
        // This tag is what cancelAll(this) in onDestroy matches.
        req.setTag(this);
        requestQueue.add(req);
    }
    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only the response's upcoming matches are shown; the field and the adapter both
                // take that list, and every row is redrawn.
                matches=response.getUpcomingMatch();
                matchAdapter.setMatchLists(matches);
                matchAdapter.notifyDataSetChanged();
            }
        };
    }
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                if (dialog != null) {
                    dialog.dismiss();
                }
                // A non-empty text from checkVolleyError is shown and ends handling; the body is
                // parsed only when that text is empty.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(e))) {
                    Utils.showMessage(StartMatchActivity.this, Utils.checkVolleyError(e));
                    return;
                }

                try {
                    NetworkResponse response = e.networkResponse;
                    if (response != null && response.data != null) {
                        // The body is decoded with the platform default charset and must be a JSON
                        // object with a message field. Otherwise the JSONException is only logged
                        // and no message appears, and a missing body also shows nothing.
                        String resEntity = new String(response.data);
                        JSONObject chunks = new JSONObject(resEntity);
                        Utils.showMessage(StartMatchActivity.this, chunks.getString("message"));
                    }
                } catch (JSONException jsonError) {
                    jsonError.printStackTrace();
                }

            }
        };
    }
}
