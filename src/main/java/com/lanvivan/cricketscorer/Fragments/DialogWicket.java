/*
 * Records a dismissal in a live match. The caller passes a snapshot of the innings (totals, both
 * batsmen, bowler, fielding squad), and onCreate fills the batsman radios and the fielder spinner,
 * then hides or locks controls to suit the wicket type. Save goes to saveWicket, which checks the
 * inputs and for some types asks who takes strike next. It then calls updateWicket, which writes
 * the new totals, a ScoreDetails ball and a Wicket entry under LiveMatch/matchId/playTeamId, or
 * updateRetired, which only clears a batsman slot. The totals come from the constructor values and
 * are never read back from the database, so they must be current when the dialog opens.
 */
package com.lanvivan.cricketscorer.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.FBModel.ScoreDetails;
import com.lanvivan.cricketscorer.FBModel.Wicket;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialogWicket extends Dialog implements View.OnClickListener {
    LinearLayout layRuns;
    RadioGroup layRdGroup;
    RadioButton rdPlayer1, rdPlayer2, rdBowler;
    Spinner spnTakenBy;
    TextView lblBatsman, lblBowler, lblTakenBy, lblRun;
    TextView txtZero, txtOne, txtTwo, txtThree;
    Button btnSave, btnCancel;
    /**
     * Matched against exact labels; any other value leaves every control visible, and Save then
     * does nothing.
     */
    String wicketType = "";
    private int totalWickets, totalExtras, totalRuns;
    /**
     * 1 or 2 chooses which batsman radio starts checked and which batsman the ball record names;
     * any other value checks neither radio.
     */
    int strikePlayer = 1;
    private String playTeamId = "";
    String player1Id, player1Name, player2Id, player2Name, bowlerId, bowlerName;
    String matchId;
    private double totalOvers;
    private int totalBalls;
    /**
     * -1 means no run chosen yet; only the RUN OUT path refuses to save without a choice.
     */
    int run = -1;
    FirebaseDatabase mFirebaseInstance;
    List<SearchPlayer> bowlingTeam;
    private int ballCount = 6;

    /**
     * Stores the values as they are, with no checks; views do not exist yet, so all setup waits
     * for onCreate.
     */
    public DialogWicket(Context context, String wicketType, String playTeamId, String matchId, int totalBalls, double totalOvers,
                        int totalWickets, int totalExtras, int totalRuns, int strikePlayer, String player1Id, String player2Id,
                        String player1Name, String player2Name, String bowlerId, String bowlerName, int ballCount,
                        List<SearchPlayer> bowlingTeam) {
        super(context);
        this.wicketType = wicketType;
        this.playTeamId = playTeamId;
        this.matchId = matchId;
        this.totalBalls = totalBalls;
        this.totalOvers = totalOvers;
        this.totalWickets = totalWickets;
        this.totalExtras = totalExtras;
        this.totalRuns = totalRuns;
        this.strikePlayer = strikePlayer;
        this.player1Id = player1Id;
        this.player2Id = player2Id;
        this.player1Name = player1Name;
        this.player2Name = player2Name;
        this.bowlerId = bowlerId;
        this.bowlerName = bowlerName;
        this.ballCount = ballCount;
        this.bowlingTeam = bowlingTeam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wicket);
        // init must follow setContentView, because findViewById only finds views once the layout
        // is inflated.
        init();
        rdPlayer1.setText(player1Name);
        rdPlayer1.setTag(player1Id);
        rdPlayer2.setText(player2Name);
        rdPlayer2.setTag(player2Id);
        rdBowler.setText(bowlerName);
        rdBowler.setTag(bowlerId);
        // Preselects the striker, who is taken as the dismissed batsman unless the user changes
        // the radio.
        if (strikePlayer == 1) {
            rdPlayer1.setChecked(true);
        } else if (strikePlayer == 2) {
            rdPlayer2.setChecked(true);
        }
        List<SpinnerObject> mList = new ArrayList<SpinnerObject>();
        SpinnerObject mSpinnerObject;
        // The placeholder sits at position 0, so the spinner opens on it; the save paths reject
        // code 0 as "no fielder".
        mSpinnerObject = new SpinnerObject(0, "Select Fielders");
        mList.add(mSpinnerObject);
        for (SearchPlayer sPlayer : bowlingTeam) {
            // Reads the id of each player's first detail entry and narrows it to int, so every
            // squad member needs at least one detail entry.
            mSpinnerObject = new SpinnerObject((int) sPlayer.getPlayerDetails().get(0).getId(), sPlayer.getName());
            mList.add(mSpinnerObject);
        }
        Utils.loadSpinner(getContext(), spnTakenBy, mList);
        mFirebaseInstance = FirebaseDatabase.getInstance();
        // Bowled, LBW and hit wicket need no fielder and no runs, and the batsman radios are
        // locked so the preselected striker is the one out.
        if (wicketType.equals("BOWLED") || wicketType.equals("LBW") || wicketType.equals("HIT WICKET")) {
            lblTakenBy.setVisibility(View.GONE);
            spnTakenBy.setVisibility(View.GONE);
            lblRun.setVisibility(View.GONE);
            layRuns.setVisibility(View.GONE);
            layRdGroup.setEnabled(false);
            rdPlayer1.setEnabled(false);
            rdPlayer2.setEnabled(false);
        } else if (wicketType.equals("CAUGHT")) {
            layRdGroup.setEnabled(false);
            rdPlayer1.setEnabled(false);
            rdPlayer2.setEnabled(false);
            lblRun.setVisibility(View.GONE);
            layRuns.setVisibility(View.GONE);
        } else if (wicketType.equals("RETIRED")) {
            lblTakenBy.setVisibility(View.GONE);
            spnTakenBy.setVisibility(View.GONE);
            rdBowler.setVisibility(View.GONE);
            lblBowler.setVisibility(View.GONE);
            lblRun.setVisibility(View.GONE);
            layRuns.setVisibility(View.GONE);
            btnSave.setText("Retired");
        }
    }

    private void init() {
        layRuns = findViewById(R.id.layRuns);
        layRdGroup = findViewById(R.id.layRdGroup);
        rdPlayer1 = findViewById(R.id.rdPlayer1);
        rdPlayer2 = findViewById(R.id.rdPlayer2);
        rdBowler = findViewById(R.id.rdBowler);
        spnTakenBy = findViewById(R.id.spnTakenBy);
        lblBatsman = findViewById(R.id.lblBatsman);
        lblBowler = findViewById(R.id.lblBowler);
        lblTakenBy = findViewById(R.id.lblTakenBy);
        lblRun = findViewById(R.id.lblRun);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        txtZero = findViewById(R.id.txtZero);
        txtOne = findViewById(R.id.txtOne);
        txtTwo = findViewById(R.id.txtTwo);
        txtThree = findViewById(R.id.txtThree);

        txtZero.setOnClickListener(this);
        txtOne.setOnClickListener(this);
        txtThree.setOnClickListener(this);
        txtTwo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each run button calls changeSelection, which updates run; Save reads that value later.
        switch (v.getId()) {
            case R.id.txtZero:
                changeSelection(txtZero);
                break;
            case R.id.txtOne:
                changeSelection(txtOne);
                break;
            case R.id.txtTwo:
                changeSelection(txtTwo);
                break;
            case R.id.txtThree:
                changeSelection(txtThree);
                break;
            case R.id.btnSave:
                saveWicket();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    private void saveWicket() {
        if (wicketType.equals("BOWLED") || wicketType.equals("LBW") || wicketType.equals("HIT WICKET")) {
            // The bowler is credited as the taker and no run is added.
            updateWicket(0, bowlerId, bowlerName, strikePlayer);
        } else if (wicketType.equals("RUN OUT")) {
            // A run out must record how many runs were completed, 0 included, before saving.
            if (run == -1) {
                Utils.showMessage(getContext(), "Select Run");
                return;
            }
            final SpinnerObject spn = (SpinnerObject) spnTakenBy.getSelectedItem();
            if (spn.getId() == 0) {
                Utils.showMessage(getContext(), "Select Fielder");
                return;
            }
            // The chosen button sets the next striker: the first batsman's name passes 1 and the
            // second's passes 2. Cancelable is false, so the wicket is written only after one of
            // them is tapped.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Select Player on Strike");
            builder.setCancelable(false);
            builder.setPositiveButton(player1Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    updateWicket(run, String.valueOf(spn.getId()), spn.getValue(), 1);
                }
            });
            builder.setNegativeButton(player2Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    updateWicket(run, String.valueOf(spn.getId()), spn.getValue(), 2);
                }
            });
            builder.create().show();
        } else if (wicketType.equals("CAUGHT")) {
            final SpinnerObject spn = (SpinnerObject) spnTakenBy.getSelectedItem();
            if (spn.getId() == 0) {
                Utils.showMessage(getContext(), "Select Fielder");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Select Player on Strike");
            builder.setCancelable(false);
            builder.setPositiveButton(player1Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    updateWicket(0, String.valueOf(spn.getId()), spn.getValue(), 1);
                }
            });
            builder.setNegativeButton(player2Name, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    updateWicket(0, String.valueOf(spn.getId()), spn.getValue(), 2);
                }
            });
            builder.create().show();
        } else if (wicketType.equals("STUMPED")) {
            final SpinnerObject spn = (SpinnerObject) spnTakenBy.getSelectedItem();
            if (spn.getId() == 0) {
                Utils.showMessage(getContext(), "Select Fielder");
                return;
            }
            // Stumped keeps the current striker on strike, so no strike prompt is shown.
            updateWicket(0, String.valueOf(spn.getId()), spn.getValue(), strikePlayer);
        } else if (wicketType.equals("RETIRED")) {
            updateRetired();
        }
    }

    /**
     * Adds run to the totals and one ball and one wicket, and leaves extras as they were. For
     * example, totals of 45 runs, 30 balls and 2 wickets with run 1 become 46, 31 and 3. strikeId
     * is the next striker; the ball record still names the striker held before the dismissal.
     */
    private void updateWicket(int run, String takenById, String takenByName, int strikeId) {
        // Reconnects the database client in case another part of the app took it offline.
        mFirebaseInstance.goOnline();
        DatabaseReference scoreCardRef = mFirebaseInstance.getReference("LiveMatch");
        DatabaseReference wicketRef = mFirebaseInstance.getReference("LiveMatch");
        DatabaseReference innReference = scoreCardRef.child(matchId).child(playTeamId).getRef();
        innReference.child("runs").setValue(totalRuns + run);
        innReference.child("balls").setValue(totalBalls + 1);
        innReference.child("extras").setValue(totalExtras);
        innReference.child("wickets").setValue(totalWickets + 1);
        // The dismissed batsman's slot is cleared; the other batsman stays
        if (rdPlayer1.isChecked()) {
            // "0" and "-" mark an empty batsman slot for whichever screen picks the next batsman.
            innReference.child("player1Id").setValue("0");
            innReference.child("player1Name").setValue("-");
            innReference.child("player2Id").setValue(player2Id);
            innReference.child("player2Name").setValue(player2Name);
        } else if (rdPlayer2.isChecked()) {
            innReference.child("player1Id").setValue(player1Id);
            innReference.child("player1Name").setValue(player1Name);
            innReference.child("player2Id").setValue("0");
            innReference.child("player2Name").setValue("-");
        }
        // Saved as a string, not a number, unlike runs and balls.
        innReference.child("strikePlayer").setValue(String.valueOf(strikeId));
        innReference.child("lastRun").setValue(run);
        innReference.child("bowlerId").setValue(bowlerId);
        innReference.child("bowlerName").setValue(bowlerName);
        ScoreDetails mScoreDetails = new ScoreDetails();
        // Uses the striker held before the wicket, so a run out of the non-striker still records
        // the ball against the striker.
        if (strikePlayer == 1) {
            mScoreDetails.setBatsmanId(player1Id);
            mScoreDetails.setBatsmanName(player1Name);
        } else if (strikePlayer == 2) {
            mScoreDetails.setBatsmanId(player2Id);
            mScoreDetails.setBatsmanName(player2Name);
        }
        mScoreDetails.setRun(run);
        // The cast drops the fraction, so 4.3 overs is stored as over 4.
        mScoreDetails.setOver((int) totalOvers);
        mScoreDetails.setBowlerId(this.bowlerId);
        mScoreDetails.setBowlerName(this.bowlerName);
        mScoreDetails.setWicketType(wicketType);
        mScoreDetails.setWicketTakenById(takenById);
        mScoreDetails.setWicketTakenByName(takenByName);
        mScoreDetails.setIsExtra(0);
        mScoreDetails.setExtraType("");
        mScoreDetails.setExtraRun(0);
        mScoreDetails.setIsWicket(1);
        mScoreDetails.setIsByes(0);
        mScoreDetails.setByeRun(0);

        // push generates a new unique key, so each dismissal appends a ball entry rather than
        // replacing one.
        String oversId = scoreCardRef.child(matchId).child(playTeamId).child("Overs").push().getKey();
        scoreCardRef.child(matchId).child(playTeamId).child("Overs").child(oversId).setValue(mScoreDetails);
        Wicket mWicket = new Wicket();
        // If neither radio is checked, the second batsman is recorded as out, even though no slot
        // was cleared above.
        if (rdPlayer1.isChecked()) {
            mWicket.setPlayerId(player1Id);
            mWicket.setPlayerName(player1Name);
        } else {
            mWicket.setPlayerId(player2Id);
            mWicket.setPlayerName(player2Name);
        }
        mWicket.setBowlerId(bowlerId);
        mWicket.setBowlerName(bowlerName);
        mWicket.setTakenById(takenById);
        mWicket.setTakenByName(takenByName);
        mWicket.setWicketType(wicketType);
        // The same ball number written to "balls" above, so the wicket can be matched to its
        // delivery.
        mWicket.setBallOnWicket(totalBalls + 1);
        String key = wicketRef.child(matchId).child(playTeamId).child("WicketsList").push().getKey();
        wicketRef.child(matchId).child(playTeamId).child("WicketsList").child(key).setValue(mWicket);

        Toast.makeText(getContext(), "Out !!", Toast.LENGTH_LONG).show();
        dismiss();
    }

    /**
     * A retirement clears the chosen batsman's slot only; runs, balls, wickets, the ball list and
     * the wicket list stay as they are.
     */
    private void updateRetired() {
        mFirebaseInstance.goOnline();
        DatabaseReference scoreCardRef = mFirebaseInstance.getReference("LiveMatch").child(matchId).child(playTeamId).getRef();
        if (rdPlayer1.isChecked()) {
            scoreCardRef.child("player1Id").setValue("0");
            scoreCardRef.child("player1Name").setValue("-");
            scoreCardRef.child("player2Id").setValue(player2Id);
            scoreCardRef.child("player2Name").setValue(player2Name);
        } else if (rdPlayer2.isChecked()) {
            scoreCardRef.child("player1Id").setValue(player1Id);
            scoreCardRef.child("player1Name").setValue(player1Name);
            scoreCardRef.child("player2Id").setValue("0");
            scoreCardRef.child("player2Name").setValue("-");
        }
        dismiss();
    }

    /**
     * Resets all four run buttons to the deselected drawable, then highlights the tapped one, so
     * exactly one appears chosen and the last tap sets run.
     */
    private void changeSelection(TextView v) {
        txtZero.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_rounded_border_deselect));
        txtOne.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_rounded_border_deselect));
        txtTwo.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_rounded_border_deselect));
        txtThree.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_rounded_border_deselect));
        v.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_rounded_border));
        // The run value is stored in the view's tag
        run = Integer.valueOf(v.getTag().toString());
    }
}
