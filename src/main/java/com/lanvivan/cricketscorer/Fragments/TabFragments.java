/*
 * Two-tab screen that keeps both tab layouts in one view and only toggles their visibility, so the
 * team and tournament lists live side by side. Each onResume sends two authorised GETs on a queue
 * this fragment owns, both tagged TABS. Their replies replace the backing list fields and hand
 * them to the adapters, and onDestroyView cancels every request with that tag. teams is the
 * unfiltered master list: TeamAdapter receives copies and filters against getTeams(), while
 * tourAdapter gets the tournaments list itself.
 */
package com.lanvivan.cricketscorer.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.lanvivan.cricketscorer.Adapter.Home.TeamAdapter;
import com.lanvivan.cricketscorer.Adapter.Tournament.TournamentAdapter;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.Model.Tournament.Tournament;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Team.CreateTeamActivity;
import com.lanvivan.cricketscorer.SubActivity.Tournament.CreateTourActivity;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Teams tab (my teams, then other teams, with search) and Tournaments tab (the tournaments the
 * user organises or plays in). Both lists reload on every resume.
 */
public class TabFragments extends Fragment {

    TabLayout tabLayout;
    LinearLayout layTeams, layTours;
    EditText txtSearch;
    RecyclerView lstTeams, lstTours;
    Button btnCreateTeam, btnCreateTour;

    TeamAdapter teamAdapter;
    TournamentAdapter tourAdapter;
    /**
     * Built on the first resume and reused afterwards, including after the view is rebuilt.
     */
    RequestQueue mRequestQueue;

    /**
     * The full team list; TeamAdapter's filter reads it through getTeams().
     */
    private ArrayList<ViewTeam> teams = new ArrayList<>();
    private List<Tournament> tournaments = new ArrayList<>();

    /**
     * The framework needs this public no-argument constructor to rebuild the fragment.
     */
    public TabFragments() {
    }

    /**
     * Returns the current field, which each teams reply reassigns, so a caller should read it
     * again rather than keep an older list.
     */
    public ArrayList<ViewTeam> getTeams() {
        return teams;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_teams, container, false);

        tabLayout = root.findViewById(R.id.tabTeams);
        layTeams = root.findViewById(R.id.layTeams);
        layTours = root.findViewById(R.id.layTours);
        txtSearch = root.findViewById(R.id.txtSearchTeam);
        lstTeams = root.findViewById(R.id.lstTeams);
        lstTours = root.findViewById(R.id.lstTours);
        btnCreateTeam = root.findViewById(R.id.btnCreateTeam);
        btnCreateTour = root.findViewById(R.id.btnCreateTour);

        // Tab positions follow this order, 0 for Teams and 1 for Tournaments, which the listener
        // below relies on. The first addTab also selects its tab before the listener exists, so
        // the starting visibility of the two layouts comes from the layout file.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tabs_teams));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tabs_tournaments));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                layTeams.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.GONE);
                layTours.setVisibility(tab.getPosition() == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        lstTeams.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter always gets a copy, so the full list here stays whole whatever it removes.
        teamAdapter = new TeamAdapter(new ArrayList<ViewTeam>(teams), getActivity(), TabFragments.this);
        lstTeams.setAdapter(teamAdapter);

        lstTours.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // This adapter gets the tournaments list itself; a reply swaps in a new list through
        // setTournaments.
        tourAdapter = new TournamentAdapter(tournaments, getActivity());
        lstTours.setAdapter(tourAdapter);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the adapter's Filter, which computes off the main thread
                // and publishes its result back on it.
                teamAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnCreateTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No DATA extra: CreateTeamActivity opens in create mode.
                startActivity(new Intent(getActivity(), CreateTeamActivity.class));
            }
        });

        btnCreateTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateTourActivity.class));
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        // Both lists reload on every resume, so coming back from CreateTeamActivity or
        // CreateTourActivity brings in what was just made. Replies replace the lists rather than
        // append to them, so repeated resumes do not duplicate rows.
        getTeamsList();
        getTournaments();
    }

    @Override
    public void onDestroyView() {
        // Replies that arrive after the view is gone are dropped.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll("TABS");
        super.onDestroyView();
    }

    /**
     * Built per request, so the stored token is read fresh each time.
     */
    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getActivity()));
        return headers;
    }

    private void getTeamsList() {
        // The user id from preferences ends the path, and the reply is a Result object that
        // carries two team groups.
        String url = "https://cricket-api.example/clients/turf/public/api/team/" + PreferenceUtils.getUserId(getActivity());
        Log.d("url", "server" + url);
        GSONDateRequest<Result> req = new GSONDateRequest<Result>(Request.Method.GET, url, Result.class, null,
                teamSuccessListener(), errorListener());
        req.setHeaders(headers());
        // onDestroyView cancels requests by this tag.
        req.setTag("TABS");
        mRequestQueue.add(req);
    }

    private Response.Listener<Result> teamSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                // A null reply keeps the teams shown before.
                if (result == null)
                    return;
                // The user's own teams first, then the other teams; a missing group is skipped.
                teams = new ArrayList<>();
                if (result.getMyTeams() != null)
                    teams.addAll(result.getMyTeams());
                if (result.getOtherTeams() != null)
                    teams.addAll(result.getOtherTeams());
                // E.g. 2 own teams and 5 others give a 7-item list, own teams first, which the
                // adapter receives as its own copy.
                teamAdapter.setViewTeams(new ArrayList<ViewTeam>(teams));
                teamAdapter.notifyDataSetChanged();
                // The filter reads getTeams(), so re-running it narrows the new list by the
                // current search text.
                if (!TextUtils.isEmpty(txtSearch.getText()))
                    teamAdapter.getFilter().filter(txtSearch.getText().toString());
            }
        };
    }

    /**
     * The tournaments the user organises or whose invitation one of the user's teams
     * accepted, as a top-level array.
     */
    private void getTournaments() {
        String url = "https://cricket-api.example/clients/turf/public/api/usertours/" + PreferenceUtils.getUserId(getActivity());
        Log.d("url", "server" + url);
        // Tournament[].class lets the parser read the array body straight into an array.
        GSONRequest<Tournament[]> req = new GSONRequest<Tournament[]>(Request.Method.GET, url, Tournament[].class, null,
                tourSuccessListener(), errorListener());
        req.setHeaders(headers());
        req.setTag("TABS");
        mRequestQueue.add(req);
    }

    private Response.Listener<Tournament[]> tourSuccessListener() {
        return new Response.Listener<Tournament[]>() {
            @Override
            public void onResponse(Tournament[] response) {
                if (response == null)
                    return;
                // Arrays.asList is fixed-size, so it is wrapped in an ArrayList that can grow and
                // shrink.
                tournaments = new ArrayList<>(Arrays.asList(response));
                // Passing the new list keeps tourAdapter and this field on the same object after
                // each reload.
                tourAdapter.setTournaments(tournaments);
                tourAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Shared by both requests; each failure shows its own error, so one outage can show two.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.showVolleyError(getActivity(), error);
            }
        };
    }
}
