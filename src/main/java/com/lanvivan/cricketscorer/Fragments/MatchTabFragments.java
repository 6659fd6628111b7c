/*
 * Shows one tab of a cricket match list: index 0 lists live matches from the Firebase Realtime
 * Database "LiveMatch" node, and every other index fetches a Result over HTTP with Volley and
 * shows its upcoming (1) or completed (2) list. The type "MY_MATCH" narrows either source to the
 * signed-in user's matches. createInstance stores type and index as arguments, onCreate reads them
 * back, and onCreateView builds the views and adapter. onResume, swipe-to-refresh and setType then
 * each rerun the loader chosen by index. Both loaders write the shared matches list and push it
 * into the one adapter, and onPause takes Firebase offline until the next live load brings it back
 * online.
 */
package com.lanvivan.cricketscorer.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.lanvivan.cricketscorer.Adapter.Match.MatchListAdapter;
import com.lanvivan.cricketscorer.FBModel.LiveMatches;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchTabFragments extends Fragment {


    RecyclerView lstMain;
    LinearLayout layEmpty,layTeamEmpty;
    ProgressBar prgBar;
    SwipeRefreshLayout refreshLayout;

    RequestQueue mRequestQueue;
    View root;
    private String type = "";
    /**
     * Stays -1 until onCreate reads the "INDEX" argument; 0 selects the Firebase loader, any other
     * value selects the HTTP loader.
     */
    private int index = -1;
    /**
     * Handed to the adapter in onCreateView; the HTTP success listener replaces this reference, so
     * every write is followed by setMatchLists to keep the adapter on the current list.
     */
    private List<MatchList> matches = new ArrayList<>();
    private MatchListAdapter matchAdapter;
    private FirebaseDatabase mFirebaseInstance;
    // The Live tab's one listener and the query it is on; replaced on each reload.
    private Query liveQuery;
    private ChildEventListener liveListener;
    PublisherAdView adView;

    /**
     * Arguments rather than fields carry type and index, so a fragment recreated by the system
     * gets the same values back in onCreate.
     */
    public static MatchTabFragments createInstance(String type,int index) {
        MatchTabFragments fragment = new MatchTabFragments();
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        return type;
    }

    /**
     * Uses matchAdapter, so it may only be called after onCreateView; it keeps index and reloads
     * from the same source with the new type.
     */
    public void setType(String type) {
        this.type = type;
        matchAdapter.setStrType(type);
        matchAdapter.notifyDataSetChanged();
        if (index == 0)
            getLiveMatches();
        else
            getMatchDetails();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's life because onPause and getLiveMatches toggle this instance
        // offline and online.
        mFirebaseInstance = FirebaseDatabase.getInstance();
        type = getArguments().getString("TYPE");
        index = getArguments().getInt("INDEX");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //inflate layout
        root = inflater.inflate(R.layout.frag_tabs, container, false);
        
        //bind controls with layout
        init(root);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lstMain.setLayoutManager(linearLayoutManager);
        lstMain.setHasFixedSize(true);

        // The adapter starts on the same list object as matches and is told the tab index and the
        // type label.
        matchAdapter = new MatchListAdapter(matches, getActivity());
        matchAdapter.setType(index);
        matchAdapter.setStrType(type);
        lstMain.setAdapter(matchAdapter);

        return root;
    }

    /**
     * Reloads every time the fragment resumes, which also restores Firebase after the goOffline in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (index == 0)
            getLiveMatches();
        else
            getMatchDetails();
    }

    @Override
    public void onDestroyView() {

        root = null;
        // Detaches the Firebase child listener so no callback reaches the adapter once the view is
        // gone.
        removeLiveListener();
        super.onDestroyView();
        Log.v("Match onDestroy", type);
    }

    /**
     * method to bind controls
     * @param root inflated fragment layout
     */
    private void init(View root){

        lstMain = root.findViewById(R.id.lstMain);
        layEmpty = root.findViewById(R.id.layEmpty);
        layTeamEmpty = root.findViewById(R.id.layTeamEmpty);
        prgBar = root.findViewById(R.id.progressBar);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        adView = root.findViewById(R.id.adView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
        // A pull runs the same loader as onResume; getMatchDetails sees isRefreshing and then
        // skips the full-screen progress bar.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (index == 0)
                            getLiveMatches();
                        else
                            getMatchDetails();
                    }
                }
        );
    }


    /**
     * This method is used to get match details from server.
     */
    public void getMatchDetails() {
        // During a swipe the refresh spinner is already showing, so the progress bar appears only
        // for other loads.
        if(!refreshLayout.isRefreshing())
            showProgress();

        // Drops any pending "MATCH" request so an older response cannot overwrite the result of
        // this newer one.
        if(mRequestQueue!=null)
            mRequestQueue.cancelAll("MATCH");

        // The user id path segment is added only for "MY_MATCH", and the current date always
        // follows, e.g. type MY_MATCH and user 42 give ".../getmatchdetails/42/<yyyy-MM-dd>".
        String url = "https://cricket-api.example/clients/turf/public/api/getmatchdetails"+ (type.matches("MY_MATCH")? "/"+ PreferenceUtils.getUserId(getContext()):"");
        url = url+"/"+Utils.currentDate("yyyy-MM-dd");
         Log.d("url","server"+url);
        // The queue is created on the first request and reused afterwards.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getContext());
        GSONDateRequest<Result> req = new GSONDateRequest<Result>
                (Request.Method.GET, url, Result.class,
                        null,
                        myReqSuccessListener(), createMyReqErrorListener());
        // Every request asks for JSON and sends the stored access token as a bearer token.
        Map<String,String> headres = new HashMap<>();
        headres.put("Accept","application/json");
        headres.put("Authorization","Bearer "+PreferenceUtils.getAccessToken(getContext()));
        req.setHeaders(headres);
        req.setTag("MATCH");
        mRequestQueue.add(req);
    }

    /**
     * This method is used to parse received data from server.
     */
    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {

            @Override
            public void onResponse(Result allMatches) {

                // Ends whichever indicator the request started: the refresh spinner for a swipe,
                // the progress bar otherwise.
                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                else
                    hideProgress();

                // Takes the list that matches this tab; if that list is null, e.g. index 1 with no
                // upcoming matches, the tab shows an empty list.
                if(index == 0 && allMatches.getLiveMatch()!=null) {
                    matches = allMatches.getLiveMatch();
                } else if(index == 1 && allMatches.getUpcomingMatch()!=null) {
                    matches = allMatches.getUpcomingMatch();
                } else if(index == 2 && allMatches.getCompletedMatch()!=null) {
                    matches = allMatches.getCompletedMatch();
                } else {
                    matches =  new ArrayList<>();
                }


                // The adapter must receive the new reference because matches was just reassigned.
                matchAdapter.setMatchLists(matches);
                matchAdapter.notifyDataSetChanged();

            }
        };
    }

    /**
     * This method handles all the volley errors.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                else
                    hideProgress();

                // Shows the message from Utils.checkVolleyError if there is one, or else the
                // "message" field of a JSON error body; a body that is not JSON or has no such key
                // only logs the JSONException and shows nothing.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(getActivity(), Utils.checkVolleyError(error));
                } else {
                    try {
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String errorData = new String(response.data);
                            JSONObject data;
                            data = new JSONObject(errorData);
                            Utils.showMessage(getContext(), data.getString("message"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
        };
    }


    /**
     * SHOWING LIVE MATCHES FROM FIREBASE
     */

    private void getLiveMatches() {

        // Undoes the goOffline from onPause so the listener below can receive data.
        mFirebaseInstance.goOnline();

        // Live loads never show the progress bar; a pending refresh spinner is cleared at once
        // because Firebase fills the list through callbacks.
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        // Empties the list before the listener replays every existing child through onChildAdded;
        // the listener of an earlier load (perhaps of the other type) goes first.
        removeLiveListener();
        matches.clear();

        DatabaseReference dbRef = mFirebaseInstance.getReference();
        // Without a filter every child of LiveMatch is listed; for "MY_MATCH" only children whose
        // organiserId equals the user id as a string.
        Query liveMatchQuery = dbRef.child("LiveMatch");
        if (type.matches("MY_MATCH"))
            liveMatchQuery = dbRef.child("LiveMatch").orderByChild("organiserId").equalTo(String.valueOf(PreferenceUtils.getUserId(getContext())));
        // Stored with the listener because removal has to be done on the query the listener was
        // added to.
        liveQuery = liveMatchQuery;
        liveListener = liveMatchQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                // Called once for each existing child when the listener is attached, and once more
                // for each child added later.
                LiveMatches liveMatches = dataSnapshot.getValue(LiveMatches.class);


                MatchList match = new MatchList();
                // The child key becomes the match id, so a key that is not numeric throws
                // NumberFormatException here.
                match.setMatchId(Long.valueOf(dataSnapshot.getKey()));
                match.setTeam1Id(liveMatches.getTeam1Id());
                match.setTeam2Id(liveMatches.getTeam2Id());
                match.setTeam1Name(liveMatches.getTeam1Name());
                match.setTeam2Name(liveMatches.getTeam2Name());
                match.setMatchDate(liveMatches.getStartDate());
                match.setOrganiserId(liveMatches.getOrganiserId());
                // The venue field carries toss text, e.g. toss "Lions" and status "bat" give "Toss
                // won by Lions and Elected to bat"; an empty toss gives "Not Tossed Yet".
                String toss = TextUtils.isEmpty(liveMatches.getToss()) ? "Not Tossed Yet" : "Toss won by " + liveMatches.getToss() + " and Elected to " + liveMatches.getStatus();
                match.setVenue(toss);

                matches.add(match);

                matchAdapter.setStrType(type);
                matchAdapter.setMatchLists(matches);
                matchAdapter.notifyDataSetChanged();


            }

            // Changes, removals and moves are ignored, so a listed match stays as first read until
            // the next reload.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * liveQuery is set whenever liveListener is, and clearing the listener makes a second call do
     * nothing.
     */
    private void removeLiveListener() {
        if (liveListener != null)
            liveQuery.removeEventListener(liveListener);
        liveListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnects the database while the fragment is paused; the next getLiveMatches
        // reconnects it.
        mFirebaseInstance.goOffline();
    }

    /**
     * The progress bar and the list are never shown together; hideProgress reverses this.
     */
    private void showProgress() {

        prgBar.setVisibility(View.VISIBLE);
        lstMain.setVisibility(View.GONE);
    }

    private void hideProgress() {

        prgBar.setVisibility(View.GONE);
        lstMain.setVisibility(View.VISIBLE);
    }
}
