/*
 * Searches matches on the server by date plus either a team or a city, and lists the results.
 * onCreate wires the views through init, sets the starting endpoint and runs a first search. After
 * that, every change of date, newly checked radio button or keyboard search action calls
 * getMatchDetails again. getMatchDetails builds POST parameters from the current view state and
 * the shared url field, then queues a request tagged with the activity. Its success and error
 * listeners close the progress dialog and then either refill the adapter or show a message.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.lanvivan.cricketscorer.Adapter.Match.MatchSearchAdapter;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMatchActivity extends AppCompatActivity {
    /**
     * Activity reference handed to the date picker helper, the progress dialog and the error
     * messages.
     */
    Activity mContext =SearchMatchActivity.this;
    EditText dtMDate,txtSearch;
    RecyclerView lstMain;
    MatchSearchAdapter adapter;
    /**
     * Starts empty so the adapter can be built before any response arrives; each successful
     * response swaps in a different list rather than filling this one.
     */
    List<MatchList> matchLists =new ArrayList<>();
    ProgressDialog dialog;
    RadioButton rdLocation,rdTeam;
    /**
     * Endpoint for the next search. The radio handlers write it and each getMatchDetails call
     * reads it, so it must hold a value before any request is built.
     */
    String url="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_match);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false);
        lstMain.setLayoutManager(layoutManager);
        lstMain.setHasFixedSize(true);

        adapter =new MatchSearchAdapter(matchLists,SearchMatchActivity.this);
        lstMain.setAdapter(adapter);
        // The team endpoint is the starting choice, and it is set before the first getMatchDetails
        // call because that call posts to whatever url holds.
        url ="https://scorer.example/public/api/fetchbyteam";
        getMatchDetails();
    }

    private void init(){
        dtMDate=findViewById(R.id.txtMDate);
        lstMain=findViewById(R.id.lstMain);
        txtSearch=findViewById(R.id.txtSearch);
        rdLocation=findViewById(R.id.rdLocation);
        rdTeam=findViewById(R.id.rdTeam);

        dtMDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setDate(dtMDate,mContext,"yyyy-MM-dd");
            }
        });
        // Today's date is filled in before the watcher below is added, so this setText does not
        // start a second search alongside the one onCreate runs.
        dtMDate.setText(Utils.currentDate("yyyy-MM-dd"));

        dtMDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the date text, whatever its source, reruns the search with the
                // new matchdate.
                getMatchDetails();
            }
        });
        rdTeam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the button becoming checked starts a search; a false callback from being
                // unchecked is ignored, so unchecking alone sends no request.
                if(b){
                    url ="https://scorer.example/public/api/fetchbyteam";
                    getMatchDetails();
                }
            }
        });
        rdLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    url ="https://scorer.example/public/api/fetchbydate";
                    getMatchDetails();
                }
            }
        });
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a request; returning true consumes
                // it, while other actions return false and fall through to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    getMatchDetails();
                    return true;
                }
                return false;
            }
        });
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
        // A pending search must not answer into the closed screen.
        if (dialog != null) dialog.dismiss();
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    public void getMatchDetails(){
        // Each call creates and shows a new progress dialog and stores it in dialog, which the
        // listeners and onDestroy dismiss.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        // matchdate is always sent, while the search text goes out as city or team only for the
        // checked radio button and only when it is non-empty. For example, with team checked and
        // the text Lions the map is {matchdate=<date field>, team=Lions}, and with empty text only
        // matchdate is sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("matchdate", dtMDate.getText().toString());
        if(rdLocation.isChecked()){
            if(!TextUtils.isEmpty(txtSearch.getText().toString())) {
                params.put("city", txtSearch.getText().toString());
            }
        }else if(rdTeam.isChecked()){
            if(!TextUtils.isEmpty(txtSearch.getText().toString())) {
                params.put("team", txtSearch.getText().toString());
            }
        }
        Log.d("url","server"+url);
        Log.d("PARAMS",""+params.toString());
        RequestQueue requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();
        GSONDateRequest<Result> req = new GSONDateRequest<Result>(Request.Method.POST,url, Result.class, params,myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("Accept", "application/json");
        req.setHeaders(headerParams);
        // Tagging with the activity lets cancelAll(this) in onDestroy drop this request if it is
        // still pending.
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
                // A fresh empty list is the fallback, so a response without matches clears the
                // screen instead of handing null to the adapter.
                matchLists=new ArrayList<>();
                if(response.getMatchLists()!=null){
                    matchLists=response.getMatchLists();
                }
                adapter.setMatchLists(matchLists);
                adapter.notifyDataSetChanged();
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
                // A non-empty text from checkVolleyError is shown and ends handling; the response
                // body is read only when that text is empty.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(e))) {
                    Utils.showMessage(SearchMatchActivity.this, Utils.checkVolleyError(e));
                    return;
                }

                try {
                    NetworkResponse response = e.networkResponse;
                    if (response != null && response.data != null) {
                        // The body is decoded with the platform default charset and must be a JSON
                        // object with a message field. If it is not valid JSON or lacks message,
                        // the JSONException is only logged and nothing is shown, and a missing
                        // body also shows nothing.
                        String resEntity = new String(response.data);
                        JSONObject chunks = new JSONObject(resEntity);
                        Utils.showMessage(mContext, chunks.getString("message"));
                    }
                } catch (JSONException jsonError) {
                    jsonError.printStackTrace();
                }

            }
        };
    }
}
