/*
 * Shows a live scorecard for two cricket teams, read from Firebase Realtime Database under
 * LiveMatch/<match id>/<team id>. Each computed summary is saved to MatchPreference as Gson JSON.
 * The match info arrives as JSON in the fragment arguments and is parsed in onCreate. onCreateView
 * finds the views, gives four RecyclerViews their adapters and then starts one persistent listener
 * per team. On every change to a team node, that listener rewrites the team's score line and reads
 * the team's Overs child once, rebuilding per-player batting and bowling tallies from every
 * delivery. Tapping a team header shows that team's two lists and hides the other team's.
 */
package com.lanvivan.cricketscorer.Fragments.Matches;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.lanvivan.cricketscorer.Adapter.Match.BatsmanAdapter;
import com.lanvivan.cricketscorer.Adapter.Match.BowlerAdapter;
import com.lanvivan.cricketscorer.FBModel.ScoreDetails;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.Model.Match.MatchInfo;
import com.lanvivan.cricketscorer.Model.Match.MatchPlayerScore;
import com.lanvivan.cricketscorer.Model.Match.TeamScoreDetails;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.MatchPreference;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatchLiveFragment extends Fragment {

    LinearLayout layTeam1, layTeam2;
    TextView txtT1Score, txtT2Score, txtTeam1Name, txtTeam2Name;
    RecyclerView lstBatsman1, lstBatsman2, lstBowler1, lstBowler2;
    BatsmanAdapter batsman1Adapter, batsman2Adapter;
    BowlerAdapter bowler1Adapter, bowler2Adapter;
    Gson gson;
    MatchInfo matchInfo;
    FirebaseDatabase mFirebaseInstance;
    MatchPreference matchPreference;
    View root;
    /**
     * The four tallies are handed to the adapters in onCreateView and rebuilt on each Overs read.
     * Entries are kept in the order in which each player first appears among the deliveries.
     */
    List<MatchPlayerScore> batsman1Score = new ArrayList<>();
    List<MatchPlayerScore> bowler1Score = new ArrayList<>();
    List<MatchPlayerScore> batsman2Score = new ArrayList<>();
    List<MatchPlayerScore> bowler2Score = new ArrayList<>();
    /**
     * Set in scoreListener. The team references and listeners are kept so onDestroyView can detach
     * them; the Overs references and listeners are made anew on each team update.
     */
    DatabaseReference team1db, team2db, batsman1db, batsman2db, bowler1db, bowler2db;
    ValueEventListener team1Listener, team2Listener, batsman1Listener, batsman2Listener, bowler1Listener, bowler2Listener;
    /**
     * Empty until updateData copies in the match id and both team ids, which scoreListener then
     * uses as child keys under the LiveMatch path.
     */
    String matchId = "", team1 = "", team2 = "";

    /**
     * Packs the match info, as MatchInfo JSON, under the "INFO" argument key that onCreate reads
     * back. Fragment arguments survive re-creation of the fragment, unlike constructor parameters.
     */
    public static MatchLiveFragment createInstance(String info) {
        MatchLiveFragment fragment = new MatchLiveFragment();
        Bundle b = new Bundle();
        b.putString("INFO", info);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Parses the match info before any view exists, because MatchPreference is built here with its
     * match id and updateData later reads team names and ids from it. The arguments set by
     * createInstance are therefore required.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        Bundle b = getArguments();
        if (b != null)
            matchInfo = gson.fromJson(b.getString("INFO"), MatchInfo.class);
        matchPreference = new MatchPreference(getContext(), matchInfo.getMatchId());
        mFirebaseInstance = FirebaseDatabase.getInstance();
    }

    /**
     * Order matters: init must find the views before the lists are configured, and the adapters
     * must exist before updateData starts listeners that call them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.frag_match_live, container, false);
        init();
        // LINEAR LAYOUT FOR TEAM 1
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Each list gets its own layout manager and a vertical divider between rows.
        // setHasFixedSize tells RecyclerView that changes in adapter content do not change the
        // list view's own size.
        DividerItemDecoration dividerItemDecoration1 = new DividerItemDecoration(lstBatsman1.getContext(), DividerItemDecoration.VERTICAL);
        lstBatsman1.addItemDecoration(dividerItemDecoration1);
        lstBatsman1.setLayoutManager(linearLayoutManager1);
        lstBatsman1.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(lstBowler1.getContext(), DividerItemDecoration.VERTICAL);
        lstBowler1.addItemDecoration(dividerItemDecoration2);
        lstBowler1.setLayoutManager(linearLayoutManager2);
        lstBowler1.setHasFixedSize(true);
        // The adapters start with the still-empty tally lists. The listeners later pass each
        // rebuilt list back through setMatchPlayerScores and then notify the adapter.
        batsman1Adapter = new BatsmanAdapter(batsman1Score, getActivity());
        lstBatsman1.setAdapter(batsman1Adapter);
        bowler1Adapter = new BowlerAdapter(bowler1Score, getActivity());
        lstBowler1.setAdapter(bowler1Adapter);
        // LINEAR LAYOUT FOR TEAM 2
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration3 = new DividerItemDecoration(lstBatsman2.getContext(), DividerItemDecoration.VERTICAL);
        lstBatsman2.addItemDecoration(dividerItemDecoration3);
        lstBatsman2.setLayoutManager(linearLayoutManager3);
        lstBatsman2.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration4 = new DividerItemDecoration(lstBowler2.getContext(), DividerItemDecoration.VERTICAL);
        lstBowler2.addItemDecoration(dividerItemDecoration4);
        lstBowler2.setLayoutManager(linearLayoutManager4);
        lstBowler2.setHasFixedSize(true);
        batsman2Adapter = new BatsmanAdapter(batsman2Score, getActivity());
        lstBatsman2.setAdapter(batsman2Adapter);
        bowler2Adapter = new BowlerAdapter(bowler2Score, getActivity());
        lstBowler2.setAdapter(bowler2Adapter);
        updateData();
        return root;
    }

    /**
     * Looks up every view used later and wires the two team headers to setSelection, with index 0
     * for team 1 and index 1 for team 2.
     */
    private void init() {
        layTeam1 = root.findViewById(R.id.layTeam1);
        layTeam2 = root.findViewById(R.id.layTeam2);
        txtT1Score = root.findViewById(R.id.txtT1Score);
        txtT2Score = root.findViewById(R.id.txtT2Score);
        txtTeam1Name = root.findViewById(R.id.txtTeam1);
        txtTeam2Name = root.findViewById(R.id.txtTeam2);
        lstBatsman1 = root.findViewById(R.id.lstBatsman1);
        lstBowler1 = root.findViewById(R.id.lstBowler1);
        lstBatsman2 = root.findViewById(R.id.lstBatsman2);
        lstBowler2 = root.findViewById(R.id.lstBowler2);
        layTeam1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(0);
            }
        });
        layTeam2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(1);
            }
        });
    }

    /**
     * Reconnects the database on every resume, which matters once goOffline has been called, as
     * onDestroy does.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFirebaseInstance.goOnline();
    }

    /**
     * Only the two persistent team listeners need detaching, because the Overs reads are
     * single-value listeners that Firebase drops after their one callback.
     */
    @Override
    public void onDestroyView() {
        // The team listeners registered in scoreListener go with the views that they fill.
        root = null;
        team1db.removeEventListener(team1Listener);
        team2db.removeEventListener(team2Listener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // FirebaseDatabase.getInstance returned the app's default database, which is shared. Going
        // offline here therefore stops updates for any other listener on it until goOnline is
        // called again, as onResume does.
        mFirebaseInstance.goOffline();
    }

    /**
     * Fills the header names and copies the ids that scoreListener builds its paths from, so it
     * must run before scoreListener. Team ids are turned into strings because child keys are
     * strings.
     */
    private void updateData() {
        txtTeam1Name.setText(matchInfo.getTeam1().getTeamName());
        txtTeam2Name.setText(matchInfo.getTeam2().getTeamName());
        matchId = matchInfo.getMatchId();
        team1 = String.valueOf(matchInfo.getTeam1().getTeamId());
        team2 = String.valueOf(matchInfo.getTeam2().getTeamId());
        scoreListener();
    }

    /**
     * Attaches one persistent listener per team at LiveMatch/<matchId>/<team id>. Each firing
     * recomputes from the current data: the score line from the team's ScoreSheet, then the
     * batting and bowling lists from a fresh single read of that team's Overs child. Tallies
     * therefore never accumulate across firings.
     */
    private void scoreListener() {
        team1db = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(team1);

        team1Listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue returns null when the team node holds no data yet, and the listener
                // then leaves the display as it is.
                ScoreSheet s = dataSnapshot.getValue(ScoreSheet.class);
                if (s == null) return;
                // The stored summary's score holds runs alone, while the on-screen score line
                // below adds extras to them.
                TeamScoreDetails teamScoreDetails = new TeamScoreDetails();
                teamScoreDetails.setId(team1);
                teamScoreDetails.setWicket(String.valueOf(s.getWickets()));
                teamScoreDetails.setOvers(Utils.getCurrentOver(s.getBalls()));
                teamScoreDetails.setScore(String.valueOf(s.getRuns()));
                matchPreference.setTeam1Score(gson.toJson(teamScoreDetails));
                // Example: runs 120, extras 8 and 3 wickets show as "128/3 - ", followed by the
                // text Utils.getCurrentOver makes from the ball count and then " overs".
                txtT1Score.setText(String.valueOf(s.getRuns() + s.getExtras()) + "/" + String.valueOf(s.getWickets()) + " - " + Utils.getCurrentOver(s.getBalls()) + " overs");

                // Points at the same team node as team1db plus its Overs child. A new reference
                // and listener are made on every team update.
                batsman1db = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(team1).child("Overs");

                // Rebuilds the team-1 batting card from every delivery under Overs. batsManId and
                // batsman1Score grow together, so a batsman id's index in one is his entry's index
                // in the other.
                batsman1Listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.d("SCORE", dataSnapshot.getValue().toString());
                            List<String> batsManId = new ArrayList<>();
                            // Emptying the list first makes each read a full recount instead of
                            // adding onto the totals from the previous read.
                            batsman1Score.clear();
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ScoreDetails delivery = data.getValue(ScoreDetails.class);
                                Log.d("VALUE", data.getValue().toString());
                                if (batsManId.contains(delivery.getBatsmanId())) {
                                    MatchPlayerScore s = batsman1Score.get(batsManId.indexOf(delivery.getBatsmanId()));
                                    s.setName(delivery.getBatsmanName());
                                    // Example: an entry at "12" runs with one four that takes a
                                    // delivery with run 4 ends at "16" runs and "2" fours. A four
                                    // or six count that is still empty is taken as 0.
                                    s.setRuns(String.valueOf(delivery.getRun() + Integer.valueOf(s.getRuns())));
                                    if (delivery.getRun() == 4)
                                        s.setFours(String.valueOf((!TextUtils.isEmpty(s.getFours()) ? Integer.parseInt(s.getFours()) : 0) + 1));
                                    if (delivery.getRun() == 6)
                                        s.setSix(String.valueOf((!TextUtils.isEmpty(s.getSix()) ? Integer.parseInt(s.getSix()) : 0) + 1));
                                    // A ball faced is counted only for a delivery that is not an
                                    // extra, or that is a bye or leg bye; any other extra type
                                    // leaves the ball count unchanged. getExtraType is read only
                                    // when getIsExtra is not 0.
                                    if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB"))
                                        s.setBalls(String.valueOf(Integer.valueOf(s.getBalls()) + 1));
                                    batsman1Score.set(batsManId.indexOf(delivery.getBatsmanId()), s);

                                } else {
                                    // A batsman seen for the first time gets an entry holding this
                                    // delivery's runs. Fours, sixes and balls are set only if this
                                    // delivery earns them and stay unset otherwise.
                                    batsManId.add(delivery.getBatsmanId());
                                    MatchPlayerScore s = new MatchPlayerScore();
                                    s.setId(delivery.getBatsmanId());
                                    s.setRuns(String.valueOf(delivery.getRun()));
                                    s.setName(delivery.getBatsmanName());
                                    if (delivery.getRun() == 4)
                                        s.setFours(String.valueOf(1));
                                    if (delivery.getRun() == 6)
                                        s.setSix(String.valueOf(1));
                                    if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB"))
                                        s.setBalls(String.valueOf(1));
                                    batsman1Score.add(s);
                                }
                            }
                            // The whole team-1 batting list is saved as one JSON array before the
                            // adapter is refreshed.
                            matchPreference.setTeam1Batting(gson.toJson(batsman1Score));
                            batsman1Adapter.setMatchPlayerScores(batsman1Score);
                            batsman1Adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };
                batsman1db.addListenerForSingleValueEvent(batsman1Listener);

                // Reads the same Overs child as batsman1db again, this time for the bowling side.
                bowler1db = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(team1).child("Overs");

                // Builds the team-1 bowling card from the same deliveries. Runs are charged
                // through bowlerRuns and wickets through bowlerWicket; counted balls and overs are
                // kept per bowler, and maidens come from the count and over pair.
                bowler1Listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.d("SCORE", dataSnapshot.getValue().toString());
                            List<String> bowlerId = new ArrayList<>();
                            bowler1Score.clear();
                            // dot balls of the over in progress, as in the team 2 bowling list
                            int count = 0, over = 0;
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                ScoreDetails delivery = data.getValue(ScoreDetails.class);
                                Log.d("VALUE", data.getValue().toString());

                                // bowlerId and bowler1Score grow in step, as on the batting card,
                                // so indexOf finds the matching entry.
                                if (bowlerId.contains(delivery.getBowlerId())) {
                                    MatchPlayerScore s = bowler1Score.get(bowlerId.indexOf(delivery.getBowlerId()));
                                    s.setName(delivery.getBowlerName());
                                    // A bowler is charged every run but byes and leg byes.
                                    s.setRuns(String.valueOf(bowlerRuns(delivery) + Integer.valueOf(s.getRuns())));
                                    if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                        // Starts from the stored ball count. getBalls gives "0" for
                                        // an entry whose first delivery was not a counted ball, so
                                        // its next counted ball stores 1.
                                        int totalBall = !TextUtils.isEmpty(s.getBalls()) ? Integer.valueOf(s.getBalls()) + 1 : 0;
                                        s.setBalls(String.valueOf(totalBall));
                                        s.setOvers(Utils.getCurrentOver(totalBall));
                                    }
                                    // An empty wicket count is taken as 0, so a bowler's first
                                    // credited wicket stores 1.
                                    if (bowlerWicket(delivery))
                                        s.setWickets(String.valueOf(!TextUtils.isEmpty(s.getWickets()) ? 1 + Integer.valueOf(s.getWickets()) : 1));
                                    // six dot balls within one over make a maiden; a run charged to
                                    // the bowler puts six out of reach for the rest of that over
                                    if (over != delivery.getOver())
                                        count = 0;
                                    // Trace within one over: six dots bring count to 6, add a
                                    // maiden and reset count to 0. Two dots and then a single set
                                    // count to -6, and the last three dots only reach -3, so no
                                    // maiden is added. The next over starts count at 0 again.
                                    if (bowlerRuns(delivery) == 0) {
                                        count = count + 1;
                                        if (count == 6) {
                                            // Every bowler entry is created with maiden "0", so
                                            // this parse always has a number to add to.
                                            s.setMaiden(String.valueOf(1 + Integer.valueOf(s.getMaiden())));
                                            count = 0;
                                        }
                                    } else
                                        count = -6;
                                    // Remembered so the next delivery can tell whether a new over
                                    // has begun.
                                    over = delivery.getOver();
                                    bowler1Score.set(bowlerId.indexOf(delivery.getBowlerId()), s);

                                } else {
                                    // A new bowler's entry starts from this one delivery. Its
                                    // maiden is set to "0" so later deliveries can parse and add
                                    // to it.
                                    bowlerId.add(delivery.getBowlerId());
                                    MatchPlayerScore s = new MatchPlayerScore();
                                    s.setId(delivery.getBowlerId());
                                    s.setRuns(String.valueOf(bowlerRuns(delivery)));
                                    s.setName(delivery.getBowlerName());
                                    if (bowlerWicket(delivery))
                                        s.setWickets(String.valueOf(1));
                                    if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                        s.setBalls(String.valueOf(1));
                                        // A single counted ball is written directly as "0.1"
                                        // overs; later balls go through Utils.getCurrentOver.
                                        s.setOvers(String.valueOf(0.1));
                                    }
                                    // A bowler's first delivery opens his count of dot balls;
                                    // maidens are raised on later deliveries.
                                    if (over != delivery.getOver())
                                        count = 0;
                                    over = delivery.getOver();
                                    // Example: run 0, byeRun 0 and extraRun 1 with an extra type
                                    // other than BYES or LB give bowlerRuns 1, so count becomes
                                    // -6.
                                    count = bowlerRuns(delivery) == 0 ? count + 1 : -6;
                                    s.setMaiden(String.valueOf(0));
                                    bowler1Score.add(s);
                                }
                            }

                            // Saved and shown only after the pass over all deliveries has
                            // finished.
                            matchPreference.setTeam1Bowling(gson.toJson(bowler1Score));
                            bowler1Adapter.setMatchPlayerScores(bowler1Score);
                            bowler1Adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };
                bowler1db.addListenerForSingleValueEvent(bowler1Listener);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Persistent: it fires once with the current data and again after each change under the
        // team node, including changes deep inside Overs, because a value listener reports the
        // whole subtree.
        team1db.addValueEventListener(team1Listener);

        // Team 2 follows the same steps as team 1 with its own fields, views and preference
        // setters, and its listener also checks exists before reading.
        team2db = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(team2);

        team2Listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // exists is false for a missing node, in which case nothing on screen changes.
                if (dataSnapshot.exists()) {
                    ScoreSheet s = dataSnapshot.getValue(ScoreSheet.class);
                    if (s == null) return;
                    TeamScoreDetails teamScoreDetails = new TeamScoreDetails();
                    teamScoreDetails.setId(team2);
                    teamScoreDetails.setWicket(String.valueOf(s.getWickets()));
                    teamScoreDetails.setOvers(Utils.getCurrentOver(s.getBalls()));
                    teamScoreDetails.setScore(String.valueOf(s.getRuns()));
                    matchPreference.setTeam2Score(gson.toJson(teamScoreDetails));
                    txtT2Score.setText(String.valueOf(s.getRuns() + s.getExtras()) + "/" + String.valueOf(s.getWickets()) + " - " + Utils.getCurrentOver(s.getBalls()) + " overs");

                    batsman2db = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(team2).child("Overs");

                    // Same recount as the team-1 batting card, except that it assigns a fresh list
                    // to batsman2Score instead of clearing the old one. The adapter receives the
                    // new list through setMatchPlayerScores below.
                    batsman2Listener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                Log.d("OVER SCORE", dataSnapshot.getValue().toString());
                                List<String> batsManId = new ArrayList<>();
                                batsman2Score = new ArrayList<>();
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    ScoreDetails delivery = data.getValue(ScoreDetails.class);
                                    Log.d("OVER SCORE", dataSnapshot.getValue().toString());
                                    if (batsManId.contains(delivery.getBatsmanId())) {
                                        MatchPlayerScore s = batsman2Score.get(batsManId.indexOf(delivery.getBatsmanId()));
                                        // Example: an entry at "30" that takes a delivery with run
                                        // 6 becomes "36", and its six count goes from empty, taken
                                        // as 0, to "1".
                                        s.setRuns(String.valueOf(delivery.getRun() + Integer.parseInt(s.getRuns())));
                                        s.setName(delivery.getBatsmanName());
                                        if (delivery.getRun() == 4)
                                            s.setFours(String.valueOf((!TextUtils.isEmpty(s.getFours()) ? Integer.parseInt(s.getFours()) : 0) + 1));
                                        if (delivery.getRun() == 6)
                                            s.setSix(String.valueOf((!TextUtils.isEmpty(s.getSix()) ? Integer.parseInt(s.getSix()) : 0) + 1));
                                        // As for team 1, extra types other than BYES and LB add no
                                        // ball faced.
                                        if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB"))
                                            s.setBalls(String.valueOf(Integer.parseInt(s.getBalls()) + 1));
                                        batsman2Score.set(batsManId.indexOf(delivery.getBatsmanId()), s);

                                    } else {
                                        batsManId.add(delivery.getBatsmanId());
                                        MatchPlayerScore s = new MatchPlayerScore();
                                        s.setId(delivery.getBatsmanId());
                                        s.setRuns(String.valueOf(delivery.getRun()));
                                        s.setName(delivery.getBatsmanName());
                                        if (delivery.getRun() == 4)
                                            s.setFours(String.valueOf(1));
                                        if (delivery.getRun() == 6)
                                            s.setSix(String.valueOf(1));
                                        if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB"))
                                            s.setBalls(String.valueOf(1));
                                        batsman2Score.add(s);
                                    }
                                }
                                // The batting list is saved and handed to the adapter only after
                                // all deliveries are read.
                                matchPreference.setTeam2Batting(gson.toJson(batsman2Score));
                                batsman2Adapter.setMatchPlayerScores(batsman2Score);
                                batsman2Adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    };
                    batsman2db.addListenerForSingleValueEvent(batsman2Listener);

                    bowler2db = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(team2).child("Overs");

                    // Same bowling tally as for team 1. count and over are local to this pass, so
                    // figures from one read never carry into the next.
                    bowler2Listener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                Log.d("SCORE", dataSnapshot.getValue().toString());
                                List<String> bowlerId = new ArrayList<>();
                                bowler2Score.clear();
                                // count and over are shared by all bowlers in this pass. over
                                // holds the over number of the previous delivery. count starts
                                // again with each over and after a maiden.
                                int count = 0, over = 0;
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    ScoreDetails delivery = data.getValue(ScoreDetails.class);
                                    Log.d("VALUE", data.getValue().toString());
                                    if (bowlerId.contains(delivery.getBowlerId())) {
                                        MatchPlayerScore s = bowler2Score.get(bowlerId.indexOf(delivery.getBowlerId()));
                                        s.setName(delivery.getBowlerName());
                                        s.setRuns(String.valueOf(bowlerRuns(delivery) + Integer.valueOf(s.getRuns())));
                                        if (bowlerWicket(delivery))
                                            s.setWickets(String.valueOf(!TextUtils.isEmpty(s.getWickets()) ? Integer.valueOf(s.getWickets()) + 1 : 1));

                                        if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                            // An entry with no stored balls gets 0 here. Otherwise
                                            // the count rises by one, for example from "5" to 6,
                                            // and the overs text is recomputed from the new total.
                                            int totalBall = !TextUtils.isEmpty(s.getBalls()) ? Integer.valueOf(s.getBalls()) + 1 : 0;
                                            s.setBalls(String.valueOf(totalBall));
                                            s.setOvers(Utils.getCurrentOver(totalBall));
                                        }
                                        // six dot balls counted within the same over make a maiden;
                                        // a run charged to the bowler (a wide or no ball too) puts
                                        // six out of reach for the rest of that over
                                        if (over != delivery.getOver())
                                            count = 0;
                                        if (bowlerRuns(delivery) == 0) {
                                            count = count + 1;
                                            // The over test always holds when count reaches six,
                                            // because a change of over has just reset count to 0
                                            // and the first dot only brings it to 1.
                                            if (over == delivery.getOver() && count == 6) {
                                                // An empty maiden count is taken as 0, so the first
                                                // maiden stores 1.
                                                s.setMaiden(String.valueOf(!TextUtils.isEmpty(s.getMaiden()) ? 1 + Integer.valueOf(s.getMaiden()) : 1));
                                                count = 0;
                                            }
                                        } else
                                            count = -6;
                                        over = delivery.getOver();
                                        bowler2Score.set(bowlerId.indexOf(delivery.getBowlerId()), s);

                                    } else {
                                        // A new bowler starts as for team 1: runs charged, any
                                        // credited wicket, a first counted ball shown as "0.1"
                                        // overs, and maiden "0". The first dot or charged run
                                        // feeds count.
                                        bowlerId.add(delivery.getBowlerId());
                                        MatchPlayerScore s = new MatchPlayerScore();
                                        s.setId(delivery.getBowlerId());
                                        s.setRuns(String.valueOf(bowlerRuns(delivery)));
                                        s.setName(delivery.getBowlerName());
                                        if (bowlerWicket(delivery))
                                            s.setWickets(String.valueOf(1));
                                        if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                            s.setBalls(String.valueOf(1));
                                            s.setOvers(String.valueOf(0.1));
                                        }
                                        if (over != delivery.getOver())
                                            count = 0;
                                        over = delivery.getOver();
                                        if (bowlerRuns(delivery) == 0) {
                                            count = count + 1;
                                        } else
                                            count = -6;
                                        s.setMaiden(String.valueOf(0));
                                        bowler2Score.add(s);
                                    }
                                }

                                // The bowling list is saved as JSON, then handed to the adapter
                                // and redrawn.
                                matchPreference.setTeam2Bowling(gson.toJson(bowler2Score));
                                bowler2Adapter.setMatchPlayerScores(bowler2Score);
                                bowler2Adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    };
                    bowler2db.addListenerForSingleValueEvent(bowler2Listener);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        // Both team listeners stay attached until onDestroyView removes them.
        team2db.addValueEventListener(team2Listener);
    }

    /**
     * Index 0 highlights the team-1 header with the primary colour, shows its two lists and hides
     * team 2's; index 1 does the mirror image. Any other index changes nothing.
     */
    private void setSelection(int pos) {
        if (pos == 0) {
            layTeam1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtTeam1Name.setTextColor(getResources().getColor(R.color.controlTextColor));
            txtT1Score.setTextColor(getResources().getColor(R.color.controlTextColor));

            layTeam2.setBackgroundColor(getResources().getColor(R.color.controlTextColor));
            txtTeam2Name.setTextColor(getResources().getColor(R.color.textColor));
            txtT2Score.setTextColor(getResources().getColor(R.color.textColor));

            lstBatsman1.setVisibility(View.VISIBLE);
            lstBowler1.setVisibility(View.VISIBLE);
            lstBatsman2.setVisibility(View.GONE);
            lstBowler2.setVisibility(View.GONE);

        } else if (pos == 1) {
            layTeam2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            txtTeam2Name.setTextColor(getResources().getColor(R.color.controlTextColor));
            txtT2Score.setTextColor(getResources().getColor(R.color.controlTextColor));

            layTeam1.setBackgroundColor(getResources().getColor(R.color.controlTextColor));
            txtTeam1Name.setTextColor(getResources().getColor(R.color.textColor));
            txtT1Score.setTextColor(getResources().getColor(R.color.textColor));

            lstBatsman2.setVisibility(View.VISIBLE);
            lstBowler2.setVisibility(View.VISIBLE);
            lstBatsman1.setVisibility(View.GONE);
            lstBowler1.setVisibility(View.GONE);
        }
    }

    /** Runs charged to the bowler: all but byes and leg byes. */
    private static int bowlerRuns(ScoreDetails delivery) {
        // Example: run 0, byeRun 0 and extraRun 1 give 1 for any extra type other than BYES or LB,
        // and the same numbers with "LB" give 0. getRun and getByeRun are always added. The
        // constant is on the left of equals, so a null extra type raises no error and its extra
        // run is charged.
        boolean byes = "BYES".equals(delivery.getExtraType()) || "LB".equals(delivery.getExtraType());
        return delivery.getRun() + delivery.getByeRun() + (byes ? 0 : delivery.getExtraRun());
    }

    /** A wicket credited to the bowler: a run out is not his. */
    private static boolean bowlerWicket(ScoreDetails delivery) {
        // getIsWicket must be exactly 1. A null wicket type passes the run-out test, so such a
        // wicket is credited to the bowler.
        return delivery.getIsWicket() == 1 && !"RUN OUT".equals(delivery.getWicketType());
    }
}
