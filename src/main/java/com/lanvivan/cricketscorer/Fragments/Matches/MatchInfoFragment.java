/*
 * Displays one match. The date, venue, team names and both squads come from a MatchInfo passed as
 * JSON in the arguments, while start time, toss and status are kept current from the Firebase
 * Realtime Database. onCreate parses the JSON and builds the database reference. onCreateView sets
 * up two player lists, registers the listener and fills the fixed fields, and onDataChange
 * rewrites the three live fields on every change. The listener is removed in onDestroyView; the
 * shared FirebaseDatabase connection is taken offline in onDestroy and back online in onResume.
 */
package com.lanvivan.cricketscorer.Fragments.Matches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Adapter.Match.TeamPlayersAdapter;
import com.lanvivan.cricketscorer.FBModel.MatchStatus;
import com.lanvivan.cricketscorer.Model.Match.MatchInfo;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a match's fixed details from the JSON argument and its live start time, toss and status
 * from the "LiveMatch" node keyed by match id. The fragment is its own listener for that node
 * while its view lives.
 */
public class MatchInfoFragment extends Fragment implements ValueEventListener {
    private View            root;
    private MatchInfo       matchInfo;

    private TextView        txtMatchDate, txtVenue, txtTime, txtToss, txtStatus;
    private TextView        txtTeam1Name, txtTeam2Name;
    private RecyclerView    lstTeam1, lstTeam2;

    private List<SearchPlayer>  players1 = new ArrayList<>();
    private List<SearchPlayer>  players2 = new ArrayList<>();
    private TeamPlayersAdapter  team1adapter;
    private TeamPlayersAdapter  team2adapter;

    private FirebaseDatabase    mFirebaseInstance;
    private DatabaseReference   db;

    /**
     * The JSON string is stored under the key "INFO", the same key onCreate reads back. Passing it
     * as arguments lets the framework hand it back when it recreates the fragment.
     */
    public static MatchInfoFragment createInstance(String MATCHINFO) {
        MatchInfoFragment fragment = new MatchInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INFO", MATCHINFO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Gson maps the JSON onto MatchInfo, which supplies the match id below and every fixed
            // field shown in updateData.
            matchInfo = new Gson().fromJson(bundle.getString("INFO"), MatchInfo.class);
        }
        mFirebaseInstance = FirebaseDatabase.getInstance();
        // Built here because onCreate runs before onCreateView, which registers the listener on
        // this reference; the path is LiveMatch followed by the match id.
        db                = mFirebaseInstance.getReference("LiveMatch").child(matchInfo.getMatchId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_match_info, container, false);
        init();

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two views.
        LinearLayoutManager lm1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lstTeam1.addItemDecoration(new DividerItemDecoration(lstTeam1.getContext(), DividerItemDecoration.VERTICAL));
        lstTeam1.setLayoutManager(lm1);
        lstTeam1.setHasFixedSize(true);

        LinearLayoutManager lm2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lstTeam2.addItemDecoration(new DividerItemDecoration(lstTeam2.getContext(), DividerItemDecoration.VERTICAL));
        lstTeam2.setLayoutManager(lm2);
        lstTeam2.setHasFixedSize(true);

        // Both adapters start on the empty lists; updateData swaps in the squads right after.
        team1adapter = new TeamPlayersAdapter(players1, getActivity());
        lstTeam1.setAdapter(team1adapter);
        team2adapter  = new TeamPlayersAdapter(players2, getActivity());
        lstTeam2.setAdapter(team2adapter);

        // Firebase delivers the node's current value, and every later change, to onDataChange on
        // the main thread. The text views are already bound by init, so registering before
        // updateData is fine.
        db.addValueEventListener(this);
        updateData();
        return root;
    }

    private void init() {
        txtMatchDate 		= root.findViewById(R.id.txtMatchDate);
        txtVenue     		= root.findViewById(R.id.txtVenue);
        txtTime      		= root.findViewById(R.id.txtTime);
        txtToss      		= root.findViewById(R.id.txtToss);
        txtStatus    		= root.findViewById(R.id.txtStatus);
        txtTeam1Name 		= root.findViewById(R.id.txtTeam1);
        txtTeam2Name 		= root.findViewById(R.id.txtTeam2);
        lstTeam1     		= root.findViewById(R.id.lstTeam1);
        lstTeam2     		= root.findViewById(R.id.lstTeam2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // FirebaseDatabase.getInstance returns the app-wide instance, so goOnline here and
        // goOffline in onDestroy affect every database reference in the app, not only this match.
        mFirebaseInstance.goOnline();
    }

    @Override
    public void onDestroyView() {
        root = null;
        // Unregistering together with the view ensures onDataChange never writes to text views of
        // a destroyed layout; a new view registers again in onCreateView.
        db.removeEventListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        mFirebaseInstance.goOffline();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateData() {
        txtMatchDate.setText(matchInfo.getMatchDate());
        txtVenue.setText(matchInfo.getLocation());
        txtTeam1Name.setText(matchInfo.getTeam1().getTeamName());
        txtTeam2Name.setText(matchInfo.getTeam2().getTeamName());

        // The fields now point at the team lists from matchInfo. setSearchPlayers hands the same
        // lists to the adapters, and notifyDataSetChanged redraws every row.
        players1 = matchInfo.getTeam1().getPlayers();
        players2 = matchInfo.getTeam2().getPlayers();

        team1adapter.setSearchPlayers(players1);
        team1adapter.notifyDataSetChanged();
        team2adapter.setSearchPlayers(players2);
        team2adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        System.out.println(snapshot.getValue());
        // The snapshot is mapped onto MatchStatus. It is null when the node does not exist, and
        // then the three live views keep their current text.
        MatchStatus matchStatus = snapshot.getValue(MatchStatus.class);
        if (matchStatus != null) {
            txtTime.setText(matchStatus.getStartTime());
            txtToss.setText(matchStatus.getToss());
            txtStatus.setText(matchStatus.getStatus());
        }
    }

    /**
     * Read errors such as a permission denial are ignored, so the live fields simply stop
     * updating.
     */
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
