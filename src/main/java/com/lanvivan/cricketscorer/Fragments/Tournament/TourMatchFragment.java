/*
 * Shows a tournament's matches in a vertical list and lets the tournament's owner open the screen
 * that creates a new match. createInstance puts the tournament and owner ids into the arguments,
 * and onCreate reads them back and keeps the host activity. onCreateView builds the list and its
 * adapter; isOwner decides both the adapter mode and whether the add button is wired. On every
 * resume getMatches sends an authorised GET tagged "TOUR_MATCH". Its success listener replaces the
 * shown list and its error listener reports the error. onDestroyView cancels any request still
 * pending under that tag.
 */
package com.lanvivan.cricketscorer.Fragments.Tournament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lanvivan.cricketscorer.Adapter.Match.MatchListAdapter;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Tournament.CreateTourMatchActivity;
import com.lanvivan.cricketscorer.gson.GSONRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches tab of a tournament: lists its matches; the owner also gets the button that adds one.
 */
public class TourMatchFragment extends Fragment {

    View root;
    RecyclerView lstMatches;
    Button btnAddMatch;

    Activity mContext;
    RequestQueue mRequestQueue;
    /**
     * Starts empty so the adapter has a list before the first reply arrives. The success listener
     * later swaps in a new list and hands it to the adapter, so the adapter's own reference is
     * what gets drawn.
     */
    List<MatchList> matches = new ArrayList<>();
    MatchListAdapter matchAdapter;
    /**
     * The "0" defaults survive only when no arguments were set. Otherwise onCreate overwrites both
     * ids with whatever createInstance stored, which may be null.
     */
    String tourId = "0";
    String ownerId = "0";

    public TourMatchFragment() {
    }

    /**
     * The keys "ID" and "OWNER_ID" must match the ones onCreate reads, or the ids silently stay
     * null.
     */
    public static TourMatchFragment createInstance(String TOURID, String OWNERID) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", TOURID);
        bundle.putString("OWNER_ID", OWNERID);
        TourMatchFragment fragment = new TourMatchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tourId = getArguments().getString("ID");
            ownerId = getArguments().getString("OWNER_ID");
        }
        // Later view and network calls use this activity reference, so it is taken before
        // onCreateView runs.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_tour_match, container, false);
        lstMatches = root.findViewById(R.id.lstTourMatches);
        btnAddMatch = root.findViewById(R.id.btnAddMatch);

        lstMatches.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        matchAdapter = new MatchListAdapter(matches, mContext);
        // The owner organised every match of the tournament, so the owner opens them as organiser.
        matchAdapter.setStrType(isOwner() ? "MY_MATCH" : "OTHER_MATCH");
        lstMatches.setAdapter(matchAdapter);

        // For a non-owner no listener is attached, and the button keeps whatever visibility the
        // layout gives it.
        if (isOwner()) {
            btnAddMatch.setVisibility(View.VISIBLE);
            btnAddMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tournament id goes to the create screen under the "TOUR_ID" extra.
                    startActivity(new Intent(mContext, CreateTourMatchActivity.class).putExtra("TOUR_ID", tourId));
                }
            });
        }
        return root;
    }

    private boolean isOwner() {
        // Compares the owner id as text with the stored user id turned into decimal text, so "42"
        // matches user 42. A null ownerId never matches, because String.valueOf always returns
        // non-null text.
        return TextUtils.equals(ownerId, String.valueOf(PreferenceUtils.getUserId(mContext)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not once, means returning from CreateTourMatchActivity shows
        // the newly added match.
        getMatches();
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag stops pending replies from reaching the listeners after the view is
        // gone. The queue itself is kept and reused when the view is recreated.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll("TOUR_MATCH");
        root = null;
        super.onDestroyView();
    }

    /**
     * The tournament's matches as a top-level array of MatchList.
     */
    private void getMatches() {
        String url = "https://cricket-api.example/clients/turf/public/api/tourmatches/" + tourId;
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(mContext));
        // The queue is created lazily on the first fetch and reused for every later resume.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(mContext);
        GSONRequest<MatchList[]> myReq = new GSONRequest<MatchList[]>(
                Request.Method.GET,
                url,
                MatchList[].class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener()
        );
        // Both headers are required on each call: JSON as the accepted type and the stored access
        // token as a Bearer credential.
        myReq.setHeaders(headers);
        myReq.setTag("TOUR_MATCH");
        mRequestQueue.add(myReq);
    }

    private Response.Listener<MatchList[]> myReqSuccessListener() {
        return new Response.Listener<MatchList[]>() {
            @Override
            public void onResponse(MatchList[] response) {
                // A null reply leaves the previous list on screen, while an empty array clears it.
                if (response != null) {
                    matches = new ArrayList<>(Arrays.asList(response));
                    matchAdapter.setMatchLists(matches);
                    matchAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showVolleyError(mContext, error);
            }
        };
    }
}
