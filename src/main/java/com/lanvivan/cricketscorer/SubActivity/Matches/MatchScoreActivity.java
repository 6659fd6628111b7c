/*
 * Runs a live cricket scoring screen that reads and writes one match's innings under the Firebase
 * Realtime Database path LiveMatch/matchId. checkMatch waits until the match node names a batting
 * team. loadPlayers then builds the batting and bowling squads, and scoreListener attaches to that
 * team's score sheet; each sheet change refreshes the header, queries the current over for the
 * ball strip and recomputes both batsmen's figures from the stored deliveries. A tapped extra is
 * held as pending state until a run button sends selectRun on to selectValue, which pushes one
 * delivery and rewrites the sheet totals from the last snapshot. Tags of "0" on the player, bowler
 * and change-bowler views mark missing selections that block scoring.
 */
package com.lanvivan.cricketscorer.SubActivity.Matches;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Adapter.Match.PlayerAdapter;
import com.lanvivan.cricketscorer.Adapter.Match.RunsAdapter;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.FBModel.MatchStatus;
import com.lanvivan.cricketscorer.FBModel.ScoreDetails;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.FBModel.Wicket;
import com.lanvivan.cricketscorer.Fragments.DialogWicket;
import com.lanvivan.cricketscorer.Model.Match.MatchInfo;
import com.lanvivan.cricketscorer.Model.Match.Run;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.MatchPreference;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scoring screen for one match, launched with the match as JSON in the INFO extra. Entry buttons
 * are disabled by each write in selectValue and enabled again only by the over query inside
 * scoreHeadListener, so every delivery makes one round trip through the database before the next
 * is accepted.
 */
public class MatchScoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created after init() with the match id; getWicketPlayers stores each team's wicket list in
     * it as JSON.
     */
    MatchPreference matchPreference;
    FirebaseDatabase mFirebaseInstance;
    /**
     * Id of the batting side, taken from the match node's playingTeam in checkMatch. It is part of
     * every database path used for the score sheet, its Overs and its WicketsList.
     */
    private String playTeamId = "", playTeamName = "";
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the running instance only while it
     * exists; adapters and dialogs are built with it.
     */
    public static Activity mContext;
    LinearLayout layPlayer1, layPlayer2, laySelPlayers, layMain, layCancel;
    RecyclerView lstOvers, lstPlayers;
    Button btnStartNext, btnCancel;
    /**
     * Batting squad, built in loadPlayers as a copy of the team's player list; getWicketPlayers
     * removes dismissed players from it.
     */
    List<SearchPlayer> battingTeam = new ArrayList<>();
    List<SearchPlayer> bowlingTeam = new ArrayList<>();
    /**
     * Ids parallel to battingTeam: index i here is the id of battingTeam's player i.
     * getWicketPlayers depends on that pairing to remove a player by index.
     */
    List<String> battingPlayersId = new ArrayList<>();
    /**
     * Deliveries of the current over shown in lstOvers, rebuilt by the over query and cleared when
     * a new bowler is chosen.
     */
    List<Run> runsList = new ArrayList<>();
    PlayerAdapter playerAdapter;
    RunsAdapter adapter;
    Gson gson;
    MatchInfo matchInfo;
    String matchId;
    Spinner spnTeam;
    TextView txtZero, txtOne, txtTwo, txtFour, txtThree, txtByes, txtWide, txtSix, txtNoBall, txtLB, txtWicket, txtUndo;
    TextView txtPlayer1, txtPlayer2, txtBowler, btnChangeBowler, lblHead, txtExtraRun;
    TextView txtScore, txtScore1, txtScore2, txtOvers;
    /**
     * Totals cached from the latest score-sheet snapshot. selectValue writes new values as these
     * plus the delivery's runs, so they must be fresh before each write.
     */
    private int totalRuns;
    private int totalBalls;
    private int totalWickets;
    private int totalExtras;
    private double totalOvers;
    /**
     * Id of the striker, taken from player 1 or player 2 according to the sheet's strikePlayer and
     * updated when a batsman is picked.
     */
    String playerOnStrikeId = "";
    /**
     * Legal balls counted in the current over by the over query (wides and no balls don't count).
     * The over text watcher and the wicket dialog read it.
     */
    private int ballCount = 0;
    /**
     * Ball number within the over used by the strike rule in selectValue. The over query resets
     * it, and selectValue increments it for each ball that counts.
     */
    private int currentBall = 1;
    /**
     * Overs per innings from the match info. When the completed-over count equals it, scoring is
     * refused and the next-step button appears.
     */
    private int matchOvers = 0;
    /**
     * 1 or 2. checkMatch copies it from the match node, and the next-step button starts the second
     * innings or shows the result according to it.
     */
    private int innings = 1;
    /**
     * Kept in fields so onResume and onStop can attach and detach the same instances.
     */
    ValueEventListener listener = null, scoreListener, overListener, scoreHeadListener;

    /**
     * db and scoreDB are reassigned by each scoreListener() call to the current batting team's
     * nodes.
     */
    DatabaseReference db, player1DB, player2DB, scoreDB, overDB;

    /**
     * Which of the two batsmen is on strike: 1 or 2.
     */
    int strikePlayer = 1;
    /**
     * Pending extra chosen in onClick: isExtra is 1 while one is pending, extras holds its penalty
     * run (1 for wide and no ball, 0 for byes and leg byes), extraType its kind. selectRun
     * consumes them and reset() clears them.
     */
    private int isExtra = 0;
    private int extras = 0;
    private String extraType = "";
    PublisherAdView adView;
    static int layType;

    /**
     * Reads the match from the Intent, wires the views and lists, then starts checkMatch, which
     * triggers all later loading. The INFO extra is needed; without it matchId and matchInfo stay
     * null for the database paths built later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_match_scorecard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white);

        mContext = MatchScoreActivity.this;
        Bundle bundle = getIntent().getExtras();
        if (getIntent().hasExtra("INFO")) {
            String info = bundle.getString("INFO");
            matchInfo = new Gson().fromJson(info, MatchInfo.class);
            matchId = matchInfo.getMatchId();
            // Integer.valueOf throws NumberFormatException if the overs value is not a whole
            // number.
            matchOvers = Integer.valueOf(matchInfo.getOvers());
        }
        mFirebaseInstance = FirebaseDatabase.getInstance();
        init();

        // Created after init() but before checkMatch, because the first snapshot callback that
        // uses it can only arrive after checkMatch registers.
        matchPreference = new MatchPreference(getApplicationContext(), matchId);
        gson = new Gson();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        lstOvers.setLayoutManager(layoutManager);
        lstOvers.setHasFixedSize(true);
        // The adapter keeps the runsList instance it is given; the over query and selectPlayer
        // refill or clear that list and then notify the adapter.
        adapter = new RunsAdapter(runsList, mContext);
        lstOvers.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lstPlayers.addItemDecoration(new DividerItemDecoration(lstPlayers.getContext(), DividerItemDecoration.VERTICAL));
        lstPlayers.setLayoutManager(layoutManager1);
        lstPlayers.setHasFixedSize(true);

        checkMatch();

    }

    /**
     * Binds every view, routes all scoring buttons and player slots through onClick, loads the
     * banner ad and watches the overs label to decide when a bowler change is due.
     */
    private void init() {
        lstOvers = findViewById(R.id.lstOvers);
        lstPlayers = findViewById(R.id.lstPlayers);
        btnStartNext = findViewById(R.id.btnStartNext);
        layPlayer1 = findViewById(R.id.layPlayer1);
        layPlayer2 = findViewById(R.id.layPlayer2);
        laySelPlayers = findViewById(R.id.laySelPlayers);
        layMain = findViewById(R.id.layMain);
        layCancel = findViewById(R.id.layCancel);
        txtPlayer1 = findViewById(R.id.txtPlayer1);
        txtPlayer2 = findViewById(R.id.txtPlayer2);
        txtBowler = findViewById(R.id.txtBowler);
        btnChangeBowler = findViewById(R.id.btnChangeBowler);
        lblHead = findViewById(R.id.lblHead);
        txtExtraRun = findViewById(R.id.txtExtraRun);
        btnCancel = findViewById(R.id.btnCancel);
        txtScore = findViewById(R.id.txtScore);
        txtScore1 = findViewById(R.id.txtScore1);
        txtScore2 = findViewById(R.id.txtScore2);
        txtOvers = findViewById(R.id.txtOver);
        spnTeam = findViewById(R.id.spnTeam);
        txtZero = findViewById(R.id.txtZero);
        txtOne = findViewById(R.id.txtOne);
        txtTwo = findViewById(R.id.txtTwo);
        txtFour = findViewById(R.id.txtFour);
        txtThree = findViewById(R.id.txtThree);
        txtByes = findViewById(R.id.txtByes);
        txtWide = findViewById(R.id.txtWide);
        txtSix = findViewById(R.id.txtSix);
        txtNoBall = findViewById(R.id.txtNoBall);
        txtLB = findViewById(R.id.txtLB);
        txtWicket = findViewById(R.id.txtWicket);
        txtUndo = findViewById(R.id.txtUndo);

        txtZero.setOnClickListener(this);
        txtOne.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        txtFour.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtByes.setOnClickListener(this);
        txtWide.setOnClickListener(this);
        txtSix.setOnClickListener(this);
        txtNoBall.setOnClickListener(this);
        txtLB.setOnClickListener(this);
        txtWicket.setOnClickListener(this);
        txtUndo.setOnClickListener(this);
        btnStartNext.setOnClickListener(this);
        layPlayer1.setOnClickListener(this);
        layPlayer2.setOnClickListener(this);
        btnChangeBowler.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        adView = findViewById(R.id.adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Only afterTextChanged does work. It runs whenever scoreHeadListener sets the overs text,
        // right after that code has set the tag this watcher reads.
        txtOvers.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag holds the over value as text (set just before the text). The part from
                // the '.' on is the ball within the over; for a tag of 3.0, bv is ".0". The tag
                // must contain a '.', since indexOf would return -1 and substring(-1) would throw.
                String ov = txtOvers.getTag().toString();
                String bv = ov.substring(ov.indexOf("."));
                // ballCount is refreshed by an asynchronous over query, so when the text changes
                // it can still hold the count from the earlier snapshot. At the start of an
                // innings (no bowler yet, tag "0") the prompt asks for the first bowler.
                if ((bv.substring(1).equals("0") && ballCount >= 5) || txtBowler.getTag().toString().equals("0")) {
                    // Tag "0" means a bowler change is due: selectValue and showWicketPopUp refuse
                    // to score until selectPlayer with type 2 sets it back to "1".
                    btnChangeBowler.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btnChangeBowler.setEnabled(true);
                    btnChangeBowler.setText("Select Bowler for next over.");
                    btnChangeBowler.setTag("0");
                } else {
                    // Tag "1" lets scoring go on; the button stays disabled in mid-over.
                    btnChangeBowler.setTextColor(getResources().getColor(R.color.black_overlay));
                    btnChangeBowler.setEnabled(false);
                    btnChangeBowler.setText("Change Bowler");
                    btnChangeBowler.setTag("1");
                }

            }
        });


    }

    /**
     * Attaches the listeners again after onStop removed them. On the first start they are still
     * null, because scoreListener() only creates and attaches them once checkMatch finds a batting
     * team.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (scoreHeadListener != null) {
            db.addValueEventListener(scoreHeadListener);
        }

        if (scoreListener != null) {
            scoreDB.addValueEventListener(scoreListener);
        }

        if (overListener != null) {
            overDB.addValueEventListener(overListener);
        }
    }

    /**
     * Detaches the same listener instances onResume attaches, so no snapshot updates reach a
     * stopped screen. The one-shot over and batsman queries are not affected.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (scoreHeadListener != null) {
            db.removeEventListener(scoreHeadListener);
        }
        if (scoreListener != null) {
            scoreDB.removeEventListener(scoreListener);
        }

        if (overListener != null) {
            overDB.removeEventListener(overListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not outlive the activity.
        mContext = null;
        super.onDestroy();
    }

    /**
     * The player picker and the scoring panel share the screen; Back first closes an open picker
     * and only finishes the activity from the scoring panel.
     */
    @Override
    public void onBackPressed() {
        if (laySelPlayers.getVisibility() == View.VISIBLE) {
            laySelPlayers.setVisibility(View.GONE);
            layMain.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon in the action bar behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches every tap. Run buttons carry their run value as a text tag. Extras buttons only
     * store a pending extra and highlight it, and the next run tap applies it through selectRun.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtZero:
                // The tag must parse as an int, or Integer.valueOf throws NumberFormatException.
                selectRun(Integer.valueOf(txtZero.getTag().toString()));
                break;
            case R.id.txtOne:
                selectRun(Integer.valueOf(txtOne.getTag().toString()));
                break;
            case R.id.txtTwo:
                selectRun(Integer.valueOf(txtTwo.getTag().toString()));
                break;
            case R.id.txtFour:
                selectRun(Integer.valueOf(txtFour.getTag().toString()));
                break;
            case R.id.txtThree:
                selectRun(Integer.valueOf(txtThree.getTag().toString()));
                break;
            // Byes and leg byes start with no penalty run (extras 0); selectRun later puts the
            // runs taken into extras.
            case R.id.txtByes:
                isExtra = 1;
                extras = 0;
                extraType = "BYES";
                selectByes();
                break;
            // Wides and no balls start with one penalty run (extras 1), which selectValue adds to
            // the sheet's extras.
            case R.id.txtWide:
                isExtra = 1;
                extras = 1;
                extraType = "WIDE";
                selectWide();
                break;
            case R.id.txtSix:
                selectRun(Integer.valueOf(txtSix.getTag().toString()));
                break;
            case R.id.txtNoBall:
                isExtra = 1;
                extras = 1;
                extraType = "NO BALL";
                selectNoBall();
                break;
            case R.id.txtLB:
                isExtra = 1;
                extras = 0;
                extraType = "LB";
                selectLegByes();
                break;
            case R.id.txtWicket:
                showWicketPopUp();
                break;
            case R.id.txtUndo:
                undoRun();
                break;
            // Any innings value other than 1 or 2 makes this button do nothing.
            case R.id.btnStartNext:
                if (innings == 1) {
                    startNextInnings();
                } else if (innings == 2) {
                    announceResult();
                }
                break;
            case R.id.layPlayer1:
                // txtScore1's tag holds the batsman's run total as text, so a batsman can be
                // replaced only while he has scored 0 runs. Type 0 marks the first batsman slot,
                // as in selectPlayer.
                if (txtScore1.getTag().toString().equals("0")) {
                    lblHead.setText("Choose Batting Player");
                    playerAdapter = new PlayerAdapter(battingTeam, mContext);
                    playerAdapter.setType(0);
                    lstPlayers.setAdapter(playerAdapter);
                    laySelPlayers.setVisibility(View.VISIBLE);
                    layMain.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "You can't change player now", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.layPlayer2:
                // Same rule for the second slot: its tag must read "0", and type 1 marks this
                // slot.
                if (txtScore2.getTag().toString().equals("0")) {
                    lblHead.setText("Choose Batting Player");
                    playerAdapter = new PlayerAdapter(battingTeam, mContext);
                    playerAdapter.setType(1);
                    lstPlayers.setAdapter(playerAdapter);
                    laySelPlayers.setVisibility(View.VISIBLE);
                    layMain.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "You can't change player now", Toast.LENGTH_LONG).show();
                }
                break;
            // Opens the picker on the bowling squad with type 2, the bowler case in selectPlayer.
            case R.id.btnChangeBowler:
                lblHead.setText("Choose Bowling Player");
                playerAdapter = new PlayerAdapter(bowlingTeam, mContext);
                playerAdapter.setType(2);
                lstPlayers.setAdapter(playerAdapter);
                laySelPlayers.setVisibility(View.VISIBLE);
                layMain.setVisibility(View.GONE);

                break;
            // Drops a pending extra without scoring.
            case R.id.btnCancel:
                reset();
                break;
        }
    }

    /**
     * Creates and attaches the listeners for the current batting team's score sheet. Each sheet
     * change also fires three one-shot queries on that team's Overs node: the current over, then
     * each batsman's deliveries. The method reassigns db and scoreDB, so any older listeners must
     * be removed from those references before it is called again.
     */
    private void scoreListener() {
        db = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(playTeamId);
        scoreHeadListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // An absent or unreadable sheet gives null; the update is then skipped and the
                // header keeps its last values.
                ScoreSheet score = dataSnapshot.getValue(ScoreSheet.class);
                if (score == null) {
                    return;
                }

                // The header shows runs off the bat plus extras over wickets; for 40 runs, 5
                // extras and 2 wickets it reads 45/2.
                txtScore.setText(String.valueOf(score.getRuns() + score.getExtras()) + "/" + String.valueOf(score.getWickets()));
                // These cached totals are the base for the next write in selectValue.
                totalBalls = score.getBalls();
                totalWickets = score.getWickets();
                totalRuns = score.getRuns();
                totalExtras = score.getExtras();
                // getCurrentOver's text is parsed as a double; its integer part (taken below) is
                // the number of completed overs and also the over index stored on each delivery.
                totalOvers = Double.valueOf(Utils.getCurrentOver(score.getBalls()));

                // The sheet's players overwrite the tags and names, so a pick made in selectPlayer
                // but not yet sent with a delivery is replaced by the stored one on any sheet
                // change.
                txtPlayer1.setText(score.getPlayer1Name());
                txtPlayer1.setTag(score.getPlayer1Id());
                txtPlayer2.setText(score.getPlayer2Name());
                txtPlayer2.setTag(score.getPlayer2Id());
                txtBowler.setTag(score.getBowlerId());
                txtBowler.setText(score.getBowlerName());

                if (score.getStrikePlayer().equals("1")) {
                    playerOnStrikeId = score.getPlayer1Id();
                } else {
                    playerOnStrikeId = score.getPlayer2Id();
                }

                if (score.getStrikePlayer() != null) {
                    strikePlayer = Integer.parseInt(score.getStrikePlayer());
                }

                // Repaints the striker highlight and keeps the strikePlayer field equal to the
                // sheet.
                changePlayerSelection(strikePlayer);
                // Once a sheet exists, the batting team can no longer be changed from the spinner.
                spnTeam.setClickable(false);
                spnTeam.setEnabled(false);
                int over = (int) totalOvers;

                // Loads the deliveries whose over field equals the current over index, ordered by
                // over and then by push key, so they come back in the order they were bowled.
                overDB = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(playTeamId).child("Overs");
                overDB.orderByChild("over").equalTo(over).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.d("SCORE", dataSnapshot.getValue().toString());
                            // The strip and both counters are rebuilt from zero on each result so
                            // repeated snapshots don't add up.
                            runsList.clear();
                            String bowlerId = "", bowlerName = "";
                            ballCount = 0;
                            currentBall = 0;
                            for (DataSnapshot d : dataSnapshot.getChildren()) {
                                Log.d("SCORE", d.getValue().toString());
                                ScoreDetails delivery = d.getValue(ScoreDetails.class);
                                Run run = new Run();
                                run.setKey(d.getKey());
                                // A delivery's strip value is its total: runs off the bat plus
                                // penalty runs plus runs taken off a wide.
                                run.setRun(delivery.getRun() + delivery.getExtraRun() + delivery.getByeRun());
                                run.setStrRun(String.valueOf(delivery.getRun()));
                                // Both counters are incremented for every delivery and decremented
                                // again for wides and no balls, so they end up counting legal
                                // balls; six deliveries with one wide give 5.
                                currentBall++;
                                ballCount++;
                                // A wicket shows "W", or the runs followed by W, such as "1W". An
                                // extra's label set below replaces it.
                                if (delivery.getIsWicket() == 1) {
                                    if (delivery.getRun() == 0) {
                                        run.setStrRun("W");
                                    } else {
                                        run.setStrRun(String.valueOf(delivery.getRun()) + "W");
                                    }

                                }

                                if (delivery.getIsExtra() == 1) {
                                    // Labels: a wide with extraRun 1 and byeRun 2 shows "WIDE(1) +
                                    // 2"; leg byes with extraRun 2 show "LB(2)"; a no ball with
                                    // extraRun 1 and run 4 shows "NO BALL(1) + 4".
                                    if (delivery.getExtraType().equals("WIDE")) {
                                        currentBall--;
                                        ballCount--;
                                        run.setStrRun(delivery.getExtraType() + "(" + String.valueOf(delivery.getExtraRun()) + ") + " + String.valueOf(delivery.getByeRun()));
                                    } else if (delivery.getExtraType().equals("LB") || delivery.getExtraType().equals("BYES")) {
                                        run.setStrRun(delivery.getExtraType() + "(" + String.valueOf(delivery.getExtraRun()) + ")");
                                    } else if (delivery.getExtraType().equals("NO BALL")) {
                                        currentBall--;
                                        ballCount--;
                                        run.setStrRun(delivery.getExtraType() + "(" + String.valueOf(delivery.getExtraRun()) + ") + " + String.valueOf(delivery.getRun()));
                                    }

                                }
                                // The bowler of the last delivery in the over replaces the sheet's
                                // bowler on screen.
                                bowlerId = delivery.getBowlerId();
                                bowlerName = delivery.getBowlerName();
                                runsList.add(run);

                            }

                            Log.d("BALLCOUNT", String.valueOf(ballCount));
                            txtBowler.setTag(bowlerId);
                            txtBowler.setText(bowlerName);
                            adapter.setRuns(runsList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // No ball of this over yet: both counts start again (they would
                            // otherwise keep the over before's, and a wide or no ball opening
                            // this over would ask for a bowler change).
                            currentBall = 0;
                            ballCount = 0;
                        }
                        // Called on both branches; this re-enables the scoring buttons that
                        // selectValue disabled before its write. If the query is cancelled they
                        // stay disabled.
                        enableEntry();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // LoadWickets and remove BattingPlayers Who are Out
                getWicketPlayers();
                // Counts the first batsman's figures over the whole innings, reading every
                // delivery whose batsmanId matches.
                player1DB = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(playTeamId).child("Overs");
                player1DB.orderByChild("batsmanId").equalTo(score.getPlayer1Id()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {

                            Log.d("SCORE", snapshot.getValue().toString());
                            int run = 0, balls = 0;
                            for (DataSnapshot d : snapshot.getChildren()) {
                                Log.d("SCORE", d.getValue().toString());
                                ScoreDetails delivery = d.getValue(ScoreDetails.class);

                                // Runs off the bat count for legal balls and no balls, not for
                                // wides, byes or leg byes. extraType is read only when isExtra is
                                // not 0, because || stops at the first true test.
                                if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("NO BALL")) {
                                    run = run + delivery.getRun();
                                }

                                // Balls faced count legal balls, byes and leg byes but not wides
                                // or no balls. A legal 4, a no ball with 2 off the bat, a wide and
                                // a leg bye give 6 (2).
                                if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                    balls++;
                                }

                            }

                            txtScore1.setText(String.valueOf(run) + " (" + balls + ")");
                            // The tag holds just the run total; onClick reads it to allow changing
                            // the batsman only while it is "0".
                            txtScore1.setTag(String.valueOf(run));
                        } else {
                            txtScore1.setText(String.valueOf(0) + " (" + 0 + ")");
                            txtScore1.setTag(String.valueOf(0));
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Same calculation as for the first batsman, for player 2.
                player2DB = mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(playTeamId).child("Overs");
                player2DB.orderByChild("batsmanId").equalTo(score.getPlayer2Id()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Log.d("SCORE", snapshot.getValue().toString());
                            int run = 0, balls = 0;
                            for (DataSnapshot d : snapshot.getChildren()) {
                                Log.d("SCORE", d.getValue().toString());
                                ScoreDetails delivery = d.getValue(ScoreDetails.class);
                                if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("NO BALL")) {
                                    run = run + delivery.getRun();
                                }

                                if (delivery.getIsExtra() == 0 || delivery.getExtraType().equals("BYES") || delivery.getExtraType().equals("LB")) {
                                    balls++;
                                }
                            }

                            txtScore2.setText(String.valueOf(run) + " (" + balls + ")");
                            txtScore2.setTag(String.valueOf(run));
                        } else {
                            txtScore2.setText(String.valueOf(0) + " (" + 0 + ")");
                            txtScore2.setTag(String.valueOf(0));
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                // The tag is set before the text because setting the text fires the watcher in
                // init(), which reads this tag.
                txtOvers.setTag(Utils.getCurrentOver(score.getBalls()));
                txtOvers.setText(Utils.getCurrentOver(score.getBalls()) + " overs");
                // When completed overs reach the match length (for example 30 balls in a 5-over
                // match), the button for the next innings or the result appears.
                if (matchOvers == over) {
                    if (innings == 1) {
                        btnStartNext.setText("Start Next Innings");
                    } else if (innings == 2) {
                        btnStartNext.setText("Announce Result");
                    }
                    btnStartNext.setVisibility(View.VISIBLE);
                } else {
                    btnStartNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };


        // Its callbacks are empty. It is attached to the Overs node, and checkMatch treats this
        // field and scoreHeadListener being non-null as a sign that scoreListener() has already
        // run.
        scoreListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };

        // Attaching the listener delivers the current sheet at once, which fills the header on
        // first load.
        db.addValueEventListener(scoreHeadListener);
        scoreDB = mFirebaseInstance.getReference("LiveMatch").child(matchInfo.getMatchId()).child(playTeamId).child("Overs");
        scoreDB.addValueEventListener(scoreListener);

    }

    /**
     * Reads the batting team's wicket list once, removes the dismissed players from the batting
     * squad, caches the list for the team and flags all out. It runs on every sheet change;
     * players already removed fail the contains test, so repeats have no effect.
     */
    private void getWicketPlayers() {
        mFirebaseInstance.getReference().child("LiveMatch").child(matchInfo.getMatchId()).child(playTeamId).child("WicketsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    List<Wicket>wickets=new ArrayList<>();
                    Log.d("WICKET",dataSnapshot.getValue().toString());
                    for (DataSnapshot d: dataSnapshot.getChildren()) {
                        Wicket wicket=d.getValue(Wicket.class);
                        wickets.add(wicket);
                        // The index is looked up before either removal so battingTeam and
                        // battingPlayersId stay in step; removing the id first would lose the
                        // position.
                        if(battingPlayersId.contains(wicket.getPlayerId())) {
                            battingTeam.remove(battingPlayersId.indexOf(wicket.getPlayerId()));
                            battingPlayersId.remove(wicket.getPlayerId());
                        }
                    }

                    // Wickets are cached per team (team 1 or 2 of the match, as the result
                    // screen pairs them with that team's batsmen).
                    if (playTeamId.equals(String.valueOf(matchInfo.getTeam1().getTeamId()))) {
                        // Team 1 is matched by id; any other playTeamId is stored as team 2.
                        matchPreference.setTeam1Wicket(gson.toJson(wickets));
                    } else {
                        matchPreference.setTeam2Wicket(gson.toJson(wickets));
                     }

                }

                // This check also runs when no wickets exist. A batting list with one batsman
                // left (no partner) is all out and offers the next step.
                if(battingTeam.size()<=1){
                    Toast.makeText(getApplicationContext(),"All Out!!",Toast.LENGTH_SHORT).show();
                    btnStartNext.setText(innings == 1 ? "Start Next Innings" : "Announce Result");
                    btnStartNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Paints both batsmen plain, then highlights the striker and stores the value in the
     * strikePlayer field. Values other than 1 and 2 leave neither highlighted and the field
     * unchanged.
     */
    private void changePlayerSelection(int strikePlayer) {
        Log.d("LAY TYPE", String.valueOf(strikePlayer));
        txtPlayer1.setTextColor(Color.parseColor("#4A4A4A"));
        txtPlayer2.setTextColor(Color.parseColor("#4A4A4A"));
        txtScore1.setTextColor(Color.parseColor("#4A4A4A"));
        txtScore2.setTextColor(Color.parseColor("#4A4A4A"));
        layPlayer1.setBackgroundColor(Color.parseColor("#F2F2F2"));
        layPlayer2.setBackgroundColor(Color.parseColor("#F2F2F2"));

        if (strikePlayer == 1) {
            layPlayer1.setBackgroundColor(Color.parseColor("#0060CA"));
            txtPlayer1.setTextColor(Color.WHITE);
            txtScore1.setTextColor(Color.WHITE);
            this.strikePlayer = 1;
        } else if (strikePlayer == 2) {
            layPlayer2.setBackgroundColor(Color.parseColor("#0060CA"));
            txtPlayer2.setTextColor(Color.WHITE);
            txtScore2.setTextColor(Color.WHITE);
            this.strikePlayer = 2;
        }

    }

    /**
     * Watches the match node until it names a batting team, then loads the squads and, the first
     * time only, the score listeners. The listener removes itself after the first snapshot with a
     * team, so later changes to the match node are not followed.
     */
    private void checkMatch() {
        // This local db shadows the field of that name; the listener is added to and removed from
        // this reference, not the team-level one.
        DatabaseReference db = mFirebaseInstance.getReference("LiveMatch").child(matchId);

        Log.d("MATCH_ID", matchId);

        listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                MatchStatus sheet = dataSnapshot.getValue(MatchStatus.class);
                if (sheet == null) {
                    return;
                }

                if (!TextUtils.isEmpty(sheet.getPlayingTeam())) {
                    // innings comes from the server here; startNextInnings writes the new value
                    // but does not change the field itself.
                    innings = sheet.getInnings();
                    playTeamId = sheet.getPlayingTeam();
                    loadPlayers();
                    db.removeEventListener(listener);
                    // On the call from startNextInnings both listeners are already set, so this
                    // skips them and that method calls scoreListener() itself.
                    if (scoreHeadListener == null && scoreListener == null) {
                        scoreListener();
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        db.addValueEventListener(listener);
    }

    /**
     * Fills the team spinner and sets which squad bats and which bowls, according to playTeamId.
     */
    private void loadPlayers() {
        ViewTeam team1 = matchInfo.getTeam1();
        ViewTeam team2 = matchInfo.getTeam2();
        List<SpinnerObject> teams = new ArrayList<>();
        teams.add(new SpinnerObject((int) team1.getTeamId(), team1.getTeamName()));
        teams.add(new SpinnerObject((int) team2.getTeamId(), team2.getTeamName()));
        int selIndex = 0;
        // Any playTeamId that is not team 2's id is treated as team 1, and the field is rewritten
        // to team 1's id.
        if (playTeamId.equals(String.valueOf(team2.getTeamId()))) {
            selIndex = 1;
        } else {
            playTeamId = String.valueOf(team1.getTeamId());
        }
        Utils.loadSpinner(mContext, spnTeam, teams, selIndex, R.layout.simple_spinner_title_item);
        battingTeam = new ArrayList<>();
        bowlingTeam = new ArrayList<>();
        if (selIndex == 0) {
            // The batting squad is copied so removing dismissed players does not change
            // matchInfo's list; the bowling squad is used as it is and nothing here removes from
            // it.
            battingTeam = new ArrayList<>(team1.getPlayers());
            bowlingTeam = team2.getPlayers();
        } else {
            battingTeam = new ArrayList<>(team2.getPlayers());
            bowlingTeam = team1.getPlayers();
        }
        // Rebuilt in the same order as battingTeam to keep the index pairing getWicketPlayers
        // relies on, using each player's first detail entry for the id.
        battingPlayersId.clear();
        for (SearchPlayer b : battingTeam) {
            battingPlayersId.add(String.valueOf(b.getPlayerDetails().get(0).getUserId()));
        }

    }

    /**
     * Turns a run tap, plus any pending extra, into the run, extra and bye values for selectValue,
     * then clears the pending extra.
     */
    private void selectRun(int run) {

        int over = (int) totalOvers;

        // Once completed overs reach the match length, no more deliveries are accepted this
        // innings.
        if (matchOvers == over) {
            Toast.makeText(getApplicationContext(), "Innings ended.. you can't do scoring.", Toast.LENGTH_LONG).show();
            return;
        }

        int runs;
        int isByes;
        int byeRuns;
        // A pending extra with 0 runs falls through to the plain branch, keeping the extra's own
        // penalty: a wide then 0 adds 1 extra and no ball.
        if (isExtra == 1 && run > 0) {
            // == matches because extraType is only ever given these same string literals, which
            // Java interns; a string built at run time would not match.
            if (extraType == "LB") {
                // Byes and leg byes count only as extras: leg byes then 2 give extras 2 and runs
                // 0.
                extras = run;
                runs = 0;
                isByes = 0;
                byeRuns = 0;
            } else if (extraType == "BYES") {
                extras = run;
                runs = 0;
                isByes = 0;
                byeRuns = 0;
            } else if (extraType == "WIDE") {
                // Runs taken off a wide are stored as bye runs
                runs = 0;
                isByes = 1;
                byeRuns = run;
            } else {
                // A no ball keeps its penalty of 1 in extras and credits the runs to the batsman:
                // no ball then 4 gives runs 4, extras 1.
                runs = run;
                isByes = 0;
                byeRuns = 0;
            }

        } else {
            runs = run;
            isByes = 0;
            byeRuns = 0;
        }


        selectValue(runs, 0, isExtra, extras, extraType, isByes, byeRuns, "");
        // Runs even when selectValue refused the delivery, so a rejected extra has to be chosen
        // again.
        reset();
    }

    /**
     * Records one delivery. It checks the preconditions, locks entry, updates the sheet fields
     * from the cached totals, pushes a ScoreDetails record under Overs and moves the strike. Each
     * setValue is a separate write, so the listeners can see a partly updated sheet.
     */
    private void selectValue(final int run, final int wickets, int isExtra, int extras, String extraType, int isByes, int byeRuns, String wicketType) {
        // An empty batting squad stops scoring and shows the next-step button.
        if (battingTeam.size() <= 0) {
            btnStartNext.setVisibility( View.VISIBLE );
            return;
        }

        // Tag "0" is set by the over watcher when a new over needs a bowler.
        if (btnChangeBowler.getTag().toString().equals("0")) {
            Utils.showMessage(mContext, "Change Bowler for next over and continue.");
            return;
        }

        // Tag "0" is the placeholder for a slot with no player, as written by startNextInnings.
        if (txtPlayer1.getTag().toString().equals("0") || txtPlayer2.getTag().toString().equals("0") || txtBowler.getTag().toString().equals("0")) {
            Utils.showMessage(mContext, "Select Players to Continue");
            return;
        }

        // Buttons stay locked until the over query in scoreHeadListener calls enableEntry, which
        // blocks a second tap from using the same stale totals.
        disableEntry();
        mFirebaseInstance.goOnline();
        DatabaseReference db = mFirebaseInstance.getReference("LiveMatch");
        DatabaseReference playRef = db.child(matchId).child(playTeamId).getRef();

        // Read-modify-write on the cached totals: with totalRuns 40 and a 4, runs becomes 44.
        playRef.child("runs").setValue(totalRuns + run);
        // Wides and no balls add no ball to the count; byes and leg byes do, as do all plain
        // deliveries. currentBall moves the same way for the strike rule below.
        if (isExtra == 1) {
            if (extraType.equals("LB") || extraType.equals("BYES")) {
                currentBall++;
                playRef.child("balls").setValue(totalBalls + 1);
            } else {
                playRef.child("balls").setValue(totalBalls);
            }
        } else {
            currentBall++;
            playRef.child("balls").setValue(totalBalls + 1);
        }

        // Both penalty runs and runs taken off a wide go to extras: a wide with 2 run adds 1 + 2 =
        // 3.
        playRef.child("extras").setValue(totalExtras + extras + byeRuns);
        playRef.child("wickets").setValue(totalWickets + wickets);
        playRef.child("wicketType").setValue(wicketType);
        // These writes store the batsmen picked in selectPlayer, which until now existed only on
        // screen.
        playRef.child("player1Id").setValue(txtPlayer1.getTag().toString());
        playRef.child("player1Name").setValue(txtPlayer1.getText().toString());
        playRef.child("player2Id").setValue(txtPlayer2.getTag().toString());
        playRef.child("player2Name").setValue(txtPlayer2.getText().toString());
        ScoreDetails sc = new ScoreDetails();
        // The delivery is credited to the striker; the batsmen queries later add it up by this id.
        if (strikePlayer == 1) {
            sc.setBatsmanId(txtPlayer1.getTag().toString());
            sc.setBatsmanName(txtPlayer1.getText().toString());
        } else if (strikePlayer == 2) {
            sc.setBatsmanId(txtPlayer2.getTag().toString());
            sc.setBatsmanName(txtPlayer2.getText().toString());
        }

        sc.setRun(run);
        // The over index is the number of completed overs before this ball, which is what the over
        // query matches on.
        sc.setOver((int) totalOvers);
        sc.setBowlerId(txtBowler.getTag().toString());
        sc.setBowlerName(txtBowler.getText().toString());
        sc.setIsExtra(isExtra);
        sc.setExtraType(extraType);
        sc.setExtraRun(extras);
        sc.setIsWicket(wickets);
        sc.setIsByes(isByes);
        sc.setByeRun(byeRuns);

        // push() makes a unique, time-ordered key on the client; the record is then written at
        // that key.
        DatabaseReference ballRef = db.child(matchId).child(playTeamId).child("Overs").push();
        String key = ballRef.getKey();
        db.child(matchId).child(playTeamId).child("Overs").child(key).setValue(sc);

        // Swap strike when the batsmen ran an odd number of runs in mid-over, or an even number
        // off the sixth ball. An odd number off the sixth ball leaves strike alone, because the
        // run and the end-of-over change cancel out. For example, 1 run with currentBall 3 swaps,
        // 1 run with currentBall 6 keeps the same striker, and 0 with currentBall 6 swaps. Runs
        // taken off byes and leg byes (extras) and off a wide (byeRuns) count too.
        int ran = run + byeRuns + (extraType.equals("LB") || extraType.equals("BYES") ? extras : 0);
        if ((ran % 2 == 0 && currentBall == 6) || (ran % 2 != 0 && currentBall != 6)) {
            if (strikePlayer == 1) {
                strikePlayer = 2;
            } else {
                strikePlayer = 1;
            }
        }

        // The strike written here comes back in the next snapshot and is repainted by
        // changePlayerSelection.
        playRef.child("strikePlayer").setValue(String.valueOf(strikePlayer));
        playRef.child("lastRun").setValue(run);
        // This stores a bowler picked in selectPlayer.
        playRef.child("bowlerId").setValue(txtBowler.getTag().toString());
        playRef.child("bowlerName").setValue(txtBowler.getText().toString());

    }

    private void undoRun() {
    }

    /**
     * Asks for confirmation, then switches the match to the other team: it writes the next innings
     * and the new playingTeam, writes a fresh score sheet for that team and moves the listeners to
     * it.
     */
    private void startNextInnings() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure to Start Next Innings?");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mFirebaseInstance.goOnline();
                        DatabaseReference db = mFirebaseInstance.getReference("LiveMatch");
                        DatabaseReference playRef = db.child(matchId).getRef();

                        // Only the database gets the new innings; the field is updated when
                        // checkMatch reads it back.
                        playRef.child("innings").setValue(innings + 1);
                        String team1Id = String.valueOf(matchInfo.getTeam1().getTeamId());
                        String team2Id = String.valueOf(matchInfo.getTeam2().getTeamId());

                        // If playTeamId matches neither team, playingTeam is not rewritten and
                        // playTeamId keeps its value.
                        if (playTeamId.equals(team1Id)) {
                            playRef.child("playingTeam").setValue(team2Id);
                            playTeamName = matchInfo.getTeam2().getTeamName();
                            playTeamId = String.valueOf(matchInfo.getTeam2().getTeamId());
                        } else if (playTeamId.equals(team2Id)) {
                            playRef.child("playingTeam").setValue(team1Id);
                            playTeamName = matchInfo.getTeam1().getTeamName();
                            playTeamId = String.valueOf(matchInfo.getTeam1().getTeamId());
                        }

                        ScoreSheet sheet = new ScoreSheet();
                        sheet.setTeamName(playTeamName);
                        sheet.setRuns(0);
                        sheet.setWickets(0);
                        sheet.setExtras(0);
                        sheet.setBalls(0);
                        // "0" ids are the no-selection placeholders that the scoring guards and
                        // the over watcher test for, so both batsmen and a bowler must be picked
                        // before the first ball.
                        sheet.setPlayer1Id("0");
                        sheet.setPlayer1Name("-");
                        sheet.setPlayer2Id("0");
                        sheet.setPlayer2Name("-");
                        sheet.setBowlerId("0");
                        sheet.setBowlerName("-");
                        sheet.setStrikePlayer("1");

                        // playTeamId was already switched above, so the new sheet is written under
                        // the second team's node.
                        playRef = db.child(matchId).child(playTeamId);
                        playRef.setValue(sheet);
                        // Reloads squads for the new batting team and moves the score listeners
                        // from the first side's node to its node.
                        checkMatch();
                        // The old listeners must be removed while db and scoreDB still point at
                        // the first team's nodes; the scoreListener() call after them reassigns
                        // both fields to the new team.
                        db.removeEventListener(scoreHeadListener);
                        scoreDB.removeEventListener(scoreListener);
                        scoreListener();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    /**
     * Opens the result screen with the match and both team ids; this screen stays open underneath.
     */
    private void announceResult() {

        Intent intent = new Intent(getApplicationContext(), MatchResultActivity.class);
        intent.putExtra("MATCH_ID", matchId);
        intent.putExtra("TEAM2ID", String.valueOf(matchInfo.getTeam2().getTeamId()));
        intent.putExtra("TEAM1ID", String.valueOf(matchInfo.getTeam1().getTeamId()));
        startActivity(intent);

    }

    /**
     * Puts the picked player into a batsman slot (type 0 or 1) or makes him the bowler (type 2),
     * then returns to the scoring panel. Only the screen changes; selectValue writes the picks
     * with the next delivery.
     */
    public void selectPlayer(int type, SearchPlayer body) {

        // A batsman already in either slot cannot be picked again for a slot.
        if (type == 0 || type == 1) {
            if (txtPlayer1.getTag().toString().equals(String.valueOf(body.getPlayerDetails().get( 0 ).getUserId()))
                    || txtPlayer2.getTag().toString().equals(String.valueOf(body.getPlayerDetails().get( 0 ).getUserId())))
            {
                Utils.showMessage(MatchScoreActivity.this,"Selected Player already on Pitch. Please choose another Batsman");
                return;
            }
        }
        if (type == 0) {
            txtPlayer1.setText(body.getName() );
            txtPlayer1.setTag(String.valueOf(body.getPlayerDetails().get( 0 ).getUserId()));
            if (strikePlayer == 1) {
                playerOnStrikeId = String.valueOf( body.getPlayerDetails().get( 0 ).getUserId());
            }

        } else if (type == 1) {
            txtPlayer2.setText(body.getName() );
            // This tag holds the id value itself rather than its String; every reader calls
            // toString(), so it compares the same as the String tag of slot 1.
            txtPlayer2.setTag(body.getPlayerDetails().get( 0 ).getUserId());
            if (strikePlayer == 2) {
                playerOnStrikeId = String.valueOf(body.getPlayerDetails().get( 0 ).getUserId());
            }
        } else if (type == 2) {
            // Only the current bowler is rejected, so the same bowler cannot take two overs in a
            // row.
            if (txtBowler.getTag().toString().equals(String.valueOf(body.getPlayerDetails().get( 0 ).getUserId()))) {
                Utils.showMessage(MatchScoreActivity.this,"Can't Select Same Bowler.. Please choose another Bowler.");
                return;
            }

            txtBowler.setTag(String.valueOf(body.getPlayerDetails().get( 0 ).getUserId()));
            txtBowler.setText(body.getName());
            // Clears the bowler-change gate that the over watcher set.
            btnChangeBowler.setTag("1");
            btnChangeBowler.setText("Change Bowler");
            btnChangeBowler.setTextColor(getResources().getColor(R.color.black_overlay));
            btnChangeBowler.setEnabled(false);

            // Empties the ball strip for the new over.
            runsList.clear();
            adapter.setRuns(runsList);
            adapter.notifyDataSetChanged();
        }

        laySelPlayers.setVisibility(View.GONE);
        layMain.setVisibility(View.VISIBLE);

    }

    /**
     * Clears the pending extra and brings every scoring button back to its normal, enabled style.
     */
    private void reset() {
        layCancel.setVisibility(View.GONE);
        isExtra = 0;
        extras = 0;
        extraType = "";

        textNormalStyle(txtZero);
        textNormalStyle(txtOne);
        textNormalStyle(txtTwo);
        textNormalStyle(txtFour);
        textNormalStyle(txtThree);
        textNormalStyle(txtByes);
        textNormalStyle(txtWide);
        textNormalStyle(txtSix);
        textNormalStyle(txtNoBall);
        textNormalStyle(txtLB);
        textNormalStyle(txtWicket);
        textNormalStyle(txtUndo);
    }

    /**
     * Shows the pending wide with its penalty and disables the other extras, wicket and undo; run
     * buttons stay usable to complete it.
     */
    private void selectWide() {
        layCancel.setVisibility(View.VISIBLE);
        txtExtraRun.setText("Wide (" + String.valueOf(extras) + ") + (0)");
        textDisableStyle(txtNoBall);
        textDisableStyle(txtLB);
        textDisableStyle(txtUndo);
        textDisableStyle(txtWicket);
        textDisableStyle(txtByes);
    }

    /**
     * Shows the pending leg byes and disables the other extras, wicket and undo until a run button
     * or cancel.
     */
    private void selectLegByes() {
        layCancel.setVisibility(View.VISIBLE);
        txtExtraRun.setText("LB (" + String.valueOf(extras) + ")");
        textDisableStyle(txtNoBall);
        textDisableStyle(txtWide);
        textDisableStyle(txtUndo);
        textDisableStyle(txtWicket);
        textDisableStyle(txtByes);
    }

    /**
     * Shows the pending no ball with its penalty and disables the other extras, wicket and undo.
     */
    private void selectNoBall() {
        layCancel.setVisibility(View.VISIBLE);
        txtExtraRun.setText("NoBall (" + String.valueOf(extras) + ") + (0)");
        textDisableStyle(txtWide);
        textDisableStyle(txtLB);
        textDisableStyle(txtUndo);
        textDisableStyle(txtWicket);
        textDisableStyle(txtByes);
    }


    /**
     * Shows the pending byes and disables the other extras, wicket and undo.
     */
    private void selectByes() {
        layCancel.setVisibility(View.VISIBLE);
        txtExtraRun.setText("Byes (" + String.valueOf(extras) + ")");
        textDisableStyle(txtWide);
        textDisableStyle(txtLB);
        textDisableStyle(txtUndo);
        textDisableStyle(txtWicket);
        textDisableStyle(txtNoBall);
    }

    /**
     * Applies the same bowler-change and player-selection guards as selectValue, then offers the
     * ways a batsman can be out.
     */
    private void showWicketPopUp() {

        if (btnChangeBowler.getTag().toString().equals("0")) {
            Utils.showMessage(mContext, "Change Bowler for next over and continue.");
            return;
        }

        if (txtPlayer1.getTag().toString().equals("0") || txtPlayer2.getTag().toString().equals("0") || txtBowler.getTag().toString().equals("0")) {
            Utils.showMessage(mContext, "Select Players to Continue");
            return;
        }

        // Each menu item opens the wicket dialog with its dismissal type as text.
        PopupMenu popup = new PopupMenu(MatchScoreActivity.this, txtWicket);
        popup.getMenuInflater().inflate(R.menu.pop_wicket, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mnu_bowled:
                        showWicketDialog("BOWLED");
                        break;
                    case R.id.mnu_caught:
                        showWicketDialog("CAUGHT");
                        break;
                    case R.id.mnu_hit_wicket:
                        showWicketDialog("HIT WICKET");
                        break;
                    case R.id.mnu_lbw:
                        showWicketDialog("LBW");
                        break;
                    case R.id.mnu_retired:
                        showWicketDialog("RETIRED");
                        break;
                    case R.id.mnu_run_out:
                        showWicketDialog("RUN OUT");
                        break;
                    case R.id.mnu_stumped:
                        showWicketDialog("STUMPED");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }


    /**
     * Hands the dialog the current totals, striker, both batsmen, bowler, legal-ball count and
     * bowling squad as they stand at the time of the call.
     */
    private void showWicketDialog(String wicketType) {
        DialogWicket dialog = new DialogWicket(MatchScoreActivity.this, wicketType, playTeamId, matchId, totalBalls, totalOvers, totalWickets, totalExtras, totalRuns, strikePlayer, txtPlayer1.getTag().toString(), txtPlayer2.getTag().toString(),txtPlayer1.getText().toString(),txtPlayer2.getText().toString(),txtBowler.getTag().toString(),txtBowler.getText().toString(),ballCount,bowlingTeam);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Enables a button and gives it the normal border.
     */
    private void textNormalStyle(TextView textView) {
        textView.setEnabled(true);
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices keep their
        // current background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(getResources().getDrawable(R.drawable.ic_rounded_border));
        }
    }

    /**
     * Disables a button and gives it the greyed border.
     */
    private void textDisableStyle(TextView textView) {
        textView.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(getResources().getDrawable(R.drawable.ic_rounded_border_deselect));
        }
    }


    /**
     * Locks all scoring buttons, both enabled state and clickability, while a delivery is written.
     */
    private void disableEntry() {
        txtZero.setEnabled(false);
        txtOne.setEnabled(false);
        txtTwo.setEnabled(false);
        txtFour.setEnabled(false);
        txtThree.setEnabled(false);
        txtByes.setEnabled(false);
        txtWide.setEnabled(false);
        txtSix.setEnabled(false);
        txtNoBall.setEnabled(false);
        txtLB.setEnabled(false);
        txtWicket.setEnabled(false);
        txtUndo.setEnabled(false);

        txtZero.setClickable(false);
        txtOne.setClickable(false);
        txtTwo.setClickable(false);
        txtFour.setClickable(false);
        txtThree.setClickable(false);
        txtByes.setClickable(false);
        txtWide.setClickable(false);
        txtSix.setClickable(false);
        txtNoBall.setClickable(false);
        txtLB.setClickable(false);
        txtWicket.setClickable(false);
        txtUndo.setClickable(false);
    }

    /**
     * Unlocks all scoring buttons; the over query in scoreHeadListener is the only caller.
     */
    private void enableEntry() {
        txtZero.setEnabled(true);
        txtOne.setEnabled(true);
        txtTwo.setEnabled(true);
        txtFour.setEnabled(true);
        txtThree.setEnabled(true);
        txtByes.setEnabled(true);
        txtWide.setEnabled(true);
        txtSix.setEnabled(true);
        txtNoBall.setEnabled(true);
        txtLB.setEnabled(true);
        txtWicket.setEnabled(true);
        txtUndo.setEnabled(true);

        txtZero.setClickable(true);
        txtOne.setClickable(true);
        txtTwo.setClickable(true);
        txtFour.setClickable(true);
        txtThree.setClickable(true);
        txtByes.setClickable(true);
        txtWide.setClickable(true);
        txtSix.setClickable(true);
        txtNoBall.setClickable(true);
        txtLB.setClickable(true);
        txtWicket.setClickable(true);
        txtUndo.setClickable(true);
    }


}
