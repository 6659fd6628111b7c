/*
 * Builds the home screen: three horizontal, page-snapping carousels (live matches, featured
 * matches, featured tournaments), two banner ads and a share button. Featured matches and
 * tournaments come from one authenticated GET of a dashboard object, whose success listener swaps
 * the lists into their adapters and whose error listener reports the failure. Live matches come
 * from a Firebase child listener on "LiveMatch" that turns each child into a LiveScore card.
 * onCreateView starts both loads and stores the Firebase listener, and onDestroyView unregisters
 * it so no callbacks reach the destroyed views.
 */
package com.lanvivan.cricketscorer.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.Adapter.Home.FeaturedMatchAdapter;
import com.lanvivan.cricketscorer.Adapter.Home.FeaturedTourAdapter;
import com.lanvivan.cricketscorer.Adapter.Home.HomeLiveAdapter;
import com.lanvivan.cricketscorer.Class.General.LinePagerIndicatorDecoration;
import com.lanvivan.cricketscorer.FBModel.LiveMatches;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.Model.Dashboard.Dashboard;
import com.lanvivan.cricketscorer.Model.Dashboard.FeaturedMatch;
import com.lanvivan.cricketscorer.Model.Dashboard.FeaturedTour;
import com.lanvivan.cricketscorer.Model.Dashboard.LiveScore;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Views and adapters are bound in onCreateView and used later by the network and Firebase
     * callbacks, so those callbacks assume the view is still alive.
     */
    RecyclerView lstLive, lstMatch, lstTournament;
    AdView adView1;
    PublisherAdView adView2;
    Button btnRefer;
    HomeLiveAdapter liveadapter;
    FeaturedMatchAdapter matchAdapter;
    FeaturedTourAdapter tourAdapter;
    LinearLayout laySnack;
    ProgressBar prgBar;
    private FirebaseDatabase mFirebaseInstance;
    // The live carousel's listener on "LiveMatch", removed with the view.
    private ChildEventListener liveListener;

    /**
     * liveScores is handed to the live adapter and appended to in place; the two featured lists
     * are replaced by new references on each dashboard response.
     */
    ArrayList<LiveScore> liveScores = new ArrayList<>();
    ArrayList<FeaturedMatch> featuredMatches = new ArrayList<>();
    ArrayList<FeaturedTour> featuredTours = new ArrayList<>();

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);

        // Shared by getLive and onDestroyView, which must build the same "LiveMatch" reference to
        // add and remove the listener.
        mFirebaseInstance = FirebaseDatabase.getInstance();

        lstLive = view.findViewById(R.id.lstLive);
        lstMatch = view.findViewById(R.id.lstMatches);
        lstTournament = view.findViewById(R.id.lstTournaments);
        adView1 = view.findViewById(R.id.adView1);
        adView2 = view.findViewById(R.id.adView2);
        laySnack = view.findViewById(R.id.laySnack);
        btnRefer = view.findViewById(R.id.btnRefer);
        prgBar = view.findViewById(R.id.progressBar);

        // Ad views must be looked up above before generateAds can load into them.
        generateAds();

        // Each carousel gets its own horizontal LayoutManager, a PagerSnapHelper so a fling stops
        // on one whole card, and a line indicator decoration.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        lstLive.setLayoutManager(layoutManager);
        lstLive.setHasFixedSize(true);
        liveadapter = new HomeLiveAdapter(liveScores, getActivity());
        lstLive.setAdapter(liveadapter);

        new PagerSnapHelper().attachToRecyclerView(lstLive);
        lstLive.addItemDecoration(new LinePagerIndicatorDecoration());

        final LinearLayoutManager matchLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        lstMatch.setLayoutManager(matchLayoutManager);
        lstMatch.setHasFixedSize(true);
        matchAdapter = new FeaturedMatchAdapter(featuredMatches, getActivity());
        lstMatch.setAdapter(matchAdapter);

        new PagerSnapHelper().attachToRecyclerView(lstMatch);
        lstMatch.addItemDecoration(new LinePagerIndicatorDecoration());

        final LinearLayoutManager tourLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        lstTournament.setLayoutManager(tourLayoutManager);
        lstTournament.setHasFixedSize(true);
        tourAdapter = new FeaturedTourAdapter(featuredTours, getActivity());
        lstTournament.setAdapter(tourAdapter);

        new PagerSnapHelper().attachToRecyclerView(lstTournament);
        lstTournament.addItemDecoration(new LinePagerIndicatorDecoration());

        // The dashboard request and the Firebase listener run independently, so either carousel
        // can fill first.
        getMatches();
        getLive();

        btnRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system share sheet with a plain-text message and the app name as
                // subject.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "TURF APP");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
            }
        });

        return view;
    }

    /**
     * Loads the two banners, one with a standard AdRequest and one with a PublisherAdRequest, each
     * built with default options.
     */
    private void generateAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adRequest.isTestDevice(getContext());
        adView1.loadAd(adRequest);
        PublisherAdRequest adRequest2 = new PublisherAdRequest.Builder().build();
        adView2.loadAd(adRequest2);
    }

    @Override
    public void onDestroyView() {
        // Uses the same "LiveMatch" path as getLive so the stored listener is the one removed.
        mFirebaseInstance.getReference().child("LiveMatch").removeEventListener(liveListener);
        super.onDestroyView();
    }

    /**
     * Requests the dashboard with the stored access token. The progress bar stays visible until a
     * response arrives. Each call uses the app's one RequestQueue.
     */
    private void getMatches() {
        // Hidden again only by the success listener on a non-null response or by the error
        // listener.
        prgBar.setVisibility(View.VISIBLE);
        Log.d("url", "server" + "https://backend.example/api/dashboard");
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // GET with no body; the reply is parsed into a Dashboard and routed to the two listeners
        // built below.
        GSONDateRequest myReq = new GSONDateRequest<>(
                Request.Method.GET,
                "https://backend.example/api/dashboard",
                Dashboard.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener());
        Map<String, String> header = new HashMap<>();
        header.put("Accept", "application/json");
        // Sends the access token read from preferences at the time of the call as a bearer
        // credential.
        header.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getActivity()));
        myReq.setHeaders(header);
        queue.add(myReq);
    }

    /**
     * Refreshes both featured carousels from one Dashboard; a null response changes nothing,
     * including the progress bar.
     */
    private Response.Listener<Dashboard> myReqSuccessListener() {
        return new Response.Listener<Dashboard>() {
            @Override
            public void onResponse(Dashboard response) {
                if (response != null) {
                    if (response.getFeaturedMatches() != null) {
                        // Clears the old list, then points the field at the response's list or a
                        // fresh empty one, so the adapter must be given the new reference through
                        // its setter before notifying.
                        featuredMatches.clear();
                        featuredMatches = response.getFeaturedMatches();
                    } else {
                        featuredMatches.clear();
                        featuredMatches = new ArrayList<>();
                    }
                    matchAdapter.setFeaturedMatchs(featuredMatches);
                    matchAdapter.notifyDataSetChanged();

                    // Same swap as for matches, applied to featured tournaments.
                    if (response.getFeaturedTournaments() != null) {
                        featuredTours.clear();
                        featuredTours = response.getFeaturedTournaments();
                    } else {
                        featuredTours.clear();
                        featuredTours = new ArrayList<>();
                    }
                    tourAdapter.setFeaturedTours(featuredTours);
                    tourAdapter.notifyDataSetChanged();

                    prgBar.setVisibility(View.GONE);
                }

            }
        };
    }

    /**
     * If Utils.checkVolleyError yields text, that text is shown. Otherwise the body is parsed as
     * JSON and its "message" field goes to a Snackbar. Both paths hide the progress bar.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // checkVolleyError is called again to fetch the text it returned here.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(getActivity(), Utils.checkVolleyError(error));
                    prgBar.setVisibility(View.GONE);
                } else {
                    prgBar.setVisibility(View.GONE);
                    try {
                        // With no network response or no body, the bar is hidden and no Snackbar
                        // appears.
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            // Decodes the body with the platform default charset. A body that is
                            // not JSON, or has no "message" key, throws a JSONException and a
                            // general message is shown.
                            String jsonError = new String(response.data);
                            JSONObject jsonObject = new JSONObject(jsonError);
                            Snackbar.make(laySnack, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(laySnack, "Unexpected reply from the server.", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        };
    }

    /**
     * The listener stays registered until the view goes. onChildAdded fires once for every
     * existing child and again for each match added later.
     */
    private void getLive() {

        // Starts the live list empty before onChildAdded begins appending the current children.
        liveScores.clear();

        DatabaseReference liveMatchRef = mFirebaseInstance.getReference().child("LiveMatch");
        // addChildEventListener returns the listener it registered, which is kept so onDestroyView
        // can remove it.
        liveListener = liveMatchRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                final LiveMatches modelliveMatches = dataSnapshot.getValue(LiveMatches.class);
                // A match with no toss recorded yet is skipped and does not count toward the
                // five-card limit.
                if (TextUtils.isEmpty(modelliveMatches.getToss())) {
                    return;
                }

                LiveScore liveScore = new LiveScore();
                liveScore.setId(dataSnapshot.getKey());
                liveScore.setTeam1(modelliveMatches.getTeam1Name());
                liveScore.setTeam2(modelliveMatches.getTeam2Name());
                // The city line carries the toss text: toss "Lions" with status "bat" gives "Toss
                // won by Lions and Elected to bat".
                liveScore.setCity("Toss won by " + modelliveMatches.getToss() + " and Elected to " + modelliveMatches.getStatus());
                // Zero defaults stand when the snapshot has no score sheet child for a team.
                liveScore.setT1score("0");
                liveScore.setT1overs("0.0");
                liveScore.setT2score("0");
                liveScore.setT2overs("0.0");
                liveScore.setOrganiserId(modelliveMatches.getOrganiserId());

                // Only the first five live matches are shown
                if (liveScores.size() < 5) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // The child key is used as a regular expression that the team id must
                        // fully match, which for keys without pattern characters means equality.
                        if (modelliveMatches.getTeam1Id().matches(data.getKey())) {
                            ScoreSheet scoreSheet = data.getValue(ScoreSheet.class);
                            // Shown score is runs plus extras, e.g. 120 runs and 8 extras give
                            // "128"; overs come from the ball count via Utils.getCurrentOver.
                            liveScore.setT1score(String.valueOf(scoreSheet.getRuns() + scoreSheet.getExtras()));
                            liveScore.setT1overs(Utils.getCurrentOver(scoreSheet.getBalls()));
                        } else if (modelliveMatches.getTeam2Id().matches(data.getKey())) {
                            ScoreSheet scoreSheet = data.getValue(ScoreSheet.class);
                            liveScore.setT2score(String.valueOf(scoreSheet.getRuns() + scoreSheet.getExtras()));
                            liveScore.setT2overs(Utils.getCurrentOver(scoreSheet.getBalls()));
                        }
                    }
                    liveScores.add(liveScore);
                    // The adapter already holds this same list, but it is passed again before the
                    // full refresh.
                    liveadapter.setLiveScores(liveScores);
                    liveadapter.notifyDataSetChanged();
                }
            }

            // Changed, removed and moved children are ignored, so a card keeps the score it had
            // when first added until the view is rebuilt.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            // A cancelled listener is ignored, leaving whatever cards were already shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
}
