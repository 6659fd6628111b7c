/*
 * Runs the match flow end to end under Robolectric. Each test first seeds users, teams and an
 * accepted match through the backend's routes, then drives the app's screens by clicking views,
 * tapping dialog buttons and polling with waitFor until a text or stored value appears. U and Seed
 * carry the ids, names, phones and tokens that later steps log in with and look players up by. The
 * screen helpers build on one another: startMatch opens the match screen, tossAfterScorer adds the
 * scorer and waits for the toss dialog, and scoreSheet tosses and opens the scoring screen.
 * Assertions read the screen through texts, the live node through node, and the stored result
 * through Matches' cards.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanvivan.cricketscorer.Adapter.Match.RunsAdapter;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.SubActivity.Matches.MatchResultActivity;
import com.lanvivan.cricketscorer.SubActivity.Matches.ViewMatchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import backend.Matches;
import backend.Store;

/** Match details and scorer, live scoring, watching a live match, announcing the result. */
public class LiveMatchTest extends AppTest {
    /**
     * Password for every seeded user; newUser and loginOnNewPhone take it together with the user's
     * phone.
     */
    static final String PW = "secret12";

    /** A registered user with a profile. */
    static final class U {
        /**
         * fname is unique per user because user appends phone digits to it; name is the text the
         * screens show, and token authenticates api calls.
         */
        String fname, name, phone, token;
        /**
         * Backend user id, compared as a string against scorecard rows and live node fields.
         */
        long id;
    }

    /** Two teams (owners a and b; players in order), a match between them organised by a for today and accepted. */
    static final class Seed {
        /**
         * Index 0 of each array owns that team, and t1[0] also organises the match.
         */
        U[] t1, t2;
        long team1, team2, match;
        String name1, name2;
    }

    @Test
    public void matchDetailsScorerAndToss() throws Exception {
        // Two players a side make four users, the count the scorer search below waits for.
        Seed s = seed(2, 2, 2);
        U org = s.t1[0], scorer = s.t2[1];
        ActivityController<ViewMatchActivity> view = startMatch(org, s.name1);
        Activity v = view.get();
        // Info tab: date, place, both squads
        String info = texts(v);
        // Each expected string is matched as a substring of the '|'-joined screen text.
        for (String t : new String[]{LocalDate.now().toString(), "Kochi", s.name1, s.name2, org.name, s.t1[1].name, s.t2[0].name, scorer.name}) {
            assertTrue(t + " in " + info, info.contains(t));
        }
        // no scorer yet: the organiser picks one
        assertEquals("Select Scorer to Continue.", dialogMessage());
        button(AlertDialog.BUTTON_POSITIVE);
        Activity pick = next(v);
        RecyclerView users = pick.findViewById(R.id.lstSearch);
        waitFor("the users", () -> users.getAdapter().getItemCount() >= 4);
        // Typing the scorer's unique fname narrows the search to exactly one row.
        type(pick, R.id.txtSearch, scorer.fname);
        waitFor("the search", () -> users.getAdapter().getItemCount() == 1 && texts(pick).contains(scorer.name));
        clickText(pick, scorer.name);
        waitFor("the assignment", () -> "Scorer assigned.".equals(dialogMessage()));
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(pick.isFinishing());
        assertEquals(scorer.id, Matches.matches.get(s.match).scorer);
        view.pause().resume();
        waitFor("the scorer", () -> text(v, R.id.txtScorrer).equals("Scorrer : " + scorer.name));
        // The organiser is not the scorer here and gets no score sheet button, while the scorer's
        // screen below shows it.
        assertEquals(View.GONE, v.findViewById(R.id.btnScoreSheet).getVisibility());

        // the scorer opens the live match (Matches > Other Matches > Live) and gets the toss dialog
        Activity nav = loginOnNewPhone(scorer.phone, PW);
        ((BottomNavigationView) nav.findViewById(R.id.navView)).setSelectedItemId(R.id.nav_matches);
        idle();
        ((TabHost) nav.findViewById(R.id.tabHost)).setCurrentTab(1);
        waitFor("the live match", () -> scrollTo(nav, R.id.lstMain, s.name1));
        clickText(nav, s.name1);
        Activity sv = next(nav);
        waitFor("the toss dialog", () -> tossDialog() != null);
        Dialog toss = tossDialog();
        toss.findViewById(R.id.btnFielding).performClick();
        idle();
        // Pressing Fielding before any team is chosen only produces this prompt.
        assertEquals("Select Toss won Team.", ((TextView) toss.findViewById(R.id.txtMessage)).getText().toString());
        ((Spinner) toss.findViewById(R.id.spnTeam)).setSelection(1);   // team 1 won the toss and fields
        toss.findViewById(R.id.btnFielding).performClick();
        // The sheet under the live node is keyed by the batting side's team id, team 2 here
        // because team 1 fields.
        waitFor("the live node", () -> node("LiveMatch/" + s.match + "/" + s.team2) != null);
        Map<?, ?> live = (Map<?, ?>) node("LiveMatch/" + s.match);
        assertEquals(s.name1, live.get("toss"));
        assertEquals("Fielding", live.get("status"));
        assertEquals(String.valueOf(s.team2), live.get("playingTeam"));
        assertEquals(String.valueOf(scorer.id), live.get("scorrer"));
        assertEquals(String.valueOf(org.id), live.get("organiserId"));
        // Whole numbers come back from the node as Long, so the expected values are 1L and 0L.
        assertEquals(1L, live.get("innings"));
        Map<?, ?> sheet = (Map<?, ?>) live.get(String.valueOf(s.team2));
        assertEquals(s.name2, sheet.get("teamName"));
        assertEquals(0L, sheet.get("runs"));
        assertEquals("1", sheet.get("strikePlayer"));
        waitFor("the toss on the Info tab", () -> texts(sv).contains("Fielding"));
        assertTrue(texts(sv).contains(s.name1));
        assertEquals(View.VISIBLE, sv.findViewById(R.id.btnScoreSheet).getVisibility());
    }

    @Test
    public void scoresBallByBall() throws Exception {
        // Five batsmen against four bowlers over two overs, with team 1 batting first.
        Seed s = seed(5, 4, 2);
        U[] t = s.t1, o = s.t2;
        Activity a = scoreSheet(s, true);
        waitFor("the score sheet", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, t[0]);
        pick(a, R.id.layPlayer2, t[1]);
        // Until a bowler is chosen the button shows this prompt instead of its normal label.
        assertEquals("Select Bowler for next over.", text(a, R.id.btnChangeBowler));
        pick(a, R.id.btnChangeBowler, o[1]);
        assertEquals(t[0].name, striker(a));
        // An odd run swaps the strike: t0 takes one, so t1 faces next.
        ball(a, "1/0", "0.1", R.id.txtOne);
        assertEquals(t[1].name, striker(a));
        ball(a, "5/0", "0.2", R.id.txtFour);
        // The wide adds one plus the run, 5 + 2 = 7, and the ball count stays at 0.2.
        ball(a, "7/0", "0.2", R.id.txtWide, R.id.txtOne);
        assertEquals(t[0].name, striker(a));               // the batsmen ran one off the wide
        // One for the no ball plus four off the bat: 7 + 5 = 12, the ball count still unchanged.
        ball(a, "12/0", "0.2", R.id.txtNoBall, R.id.txtFour);
        // Byes count as a legal ball, 0.2 to 0.3, and an even run keeps t0 on strike.
        ball(a, "14/0", "0.3", R.id.txtByes, R.id.txtTwo);
        assertEquals(t[0].name, striker(a));
        ball(a, "15/0", "0.4", R.id.txtLB, R.id.txtOne);
        assertEquals(t[1].name, striker(a));               // and one leg bye
        ball(a, "17/0", "0.5", R.id.txtTwo);
        // Only runs off the bat go to the batsmen: t0 has 1 + 4 = 5 and t1 has 4 + 2 = 6, and with
        // 6 in extras (2 off the wide, 1 no ball, 2 byes, 1 leg bye) the total is 17.
        assertEquals("5 (3)", text(a, R.id.txtScore1));
        assertEquals("6 (2)", text(a, R.id.txtScore2));
        // The over strip lists each ball's label in order, extras shown with their runs.
        assertTrue(texts(a), texts(a).contains("|1|4|WIDE(1) + 1|NO BALL(1) + 4|BYES(2)|LB(1)|2|"));
        Dialog d = wicket(a, R.id.mnu_caught);              // t1 caught by o0
        ((Spinner) d.findViewById(R.id.spnTakenBy)).setSelection(1);
        d.findViewById(R.id.btnSave).performClick();
        button(AlertDialog.BUTTON_POSITIVE);                // t0 takes strike
        waitFor("the wicket", () -> text(a, R.id.txtScore).equals("17/1"));
        // The catch is the over's sixth legal ball, 0.5 to 1.0, so a new bowler is required.
        assertEquals("1.0 overs", text(a, R.id.txtOver));
        assertEquals("Select Bowler for next over.", text(a, R.id.btnChangeBowler));
        // The new batsman takes slot 2, the caught t1's place.
        pick(a, R.id.layPlayer2, t[2]);
        click(a, R.id.txtOne);
        // Scoring before the next over's bowler is chosen is refused with this dialog.
        assertEquals("Change Bowler for next over and continue.", dialogMessage());
        button(AlertDialog.BUTTON_POSITIVE);
        pick(a, R.id.btnChangeBowler, o[1]);
        // o1 bowled the previous over, so choosing him again is rejected, and o2 is then clicked
        // in the same list.
        assertEquals("Can't Select Same Bowler.. Please choose another Bowler.", dialogMessage());
        button(AlertDialog.BUTTON_POSITIVE);
        clickText(a, o[2].name);
        assertEquals(t[0].name, striker(a));
        ball(a, "18/1", "1.0", R.id.txtWide, R.id.txtZero);  // a wide opens the over: o2 bowls on
        // Once the over is under way the button drops the prompt and shows its normal label.
        assertEquals("Change Bowler", text(a, R.id.btnChangeBowler));
        ball(a, "24/1", "1.1", R.id.txtSix);
        ball(a, "27/1", "1.2", R.id.txtThree);
        ball(a, "27/1", "1.3", R.id.txtZero);
        assertEquals(t[2].name, striker(a));
        d = wicket(a, R.id.mnu_run_out);                    // t0 run out by o0 after a run
        ((RadioButton) d.findViewById(R.id.rdPlayer1)).setChecked(true);
        // The run taken before the run out still counts, 27 to 28.
        d.findViewById(R.id.txtOne).performClick();
        ((Spinner) d.findViewById(R.id.spnTakenBy)).setSelection(1);
        d.findViewById(R.id.btnSave).performClick();
        button(AlertDialog.BUTTON_NEGATIVE);                // t2 keeps the strike
        waitFor("the run out", () -> text(a, R.id.txtScore).equals("28/2"));
        pick(a, R.id.layPlayer1, t[3]);
        d = wicket(a, R.id.mnu_stumped);                    // t2 stumped by o0
        ((Spinner) d.findViewById(R.id.spnTakenBy)).setSelection(1);
        d.findViewById(R.id.btnSave).performClick();
        waitFor("the stumping", () -> text(a, R.id.txtScore).equals("28/3"));
        pick(a, R.id.layPlayer2, t[4]);
        d = wicket(a, R.id.mnu_retired);                    // t3 retires, comes back
        ((RadioButton) d.findViewById(R.id.rdPlayer1)).setChecked(true);
        d.findViewById(R.id.btnSave).performClick();
        // After a retirement the slot shows '-' until a batsman is picked, and the retired t3 is
        // picked again.
        waitFor("the retirement", () -> text(a, R.id.txtPlayer1).equals("-"));
        pick(a, R.id.layPlayer1, t[3]);
        // This ball completes the second of the two seeded overs, so the innings is over.
        ball(a, "29/3", "2.0", R.id.txtOne);
        assertEquals(t[4].name, striker(a));
        assertEquals("Start Next Innings", text(a, R.id.btnStartNext));
        click(a, R.id.txtOne);
        // A further tap is refused with a toast instead of being scored.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Innings ended"));

        click(a, R.id.btnStartNext);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the second innings", () -> text(a, R.id.txtScore).equals("0/0"));
        // The team spinner now shows team 2 as the batting side.
        assertEquals(s.name2, ((SpinnerObject) ((Spinner) a.findViewById(R.id.spnTeam)).getSelectedItem()).getValue());
        pick(a, R.id.layPlayer1, o[0]);
        pick(a, R.id.layPlayer2, o[1]);
        pick(a, R.id.btnChangeBowler, t[1]);
        ball(a, "4/0", "0.1", R.id.txtFour);
        wicket(a, R.id.mnu_bowled).findViewById(R.id.btnSave).performClick();
        waitFor("bowled", () -> text(a, R.id.txtScore).equals("4/1"));
        pick(a, R.id.layPlayer1, o[2]);
        wicket(a, R.id.mnu_lbw).findViewById(R.id.btnSave).performClick();
        waitFor("lbw", () -> text(a, R.id.txtScore).equals("4/2"));
        pick(a, R.id.layPlayer1, o[3]);
        wicket(a, R.id.mnu_hit_wicket).findViewById(R.id.btnSave).performClick();
        // Team 2 has four players, so its third wicket leaves one batsman and ends the innings.
        waitFor("all out", () -> a.findViewById(R.id.btnStartNext).isShown());
        assertEquals("4/3", text(a, R.id.txtScore));
        // Three wickets and one scoring ball make four legal balls, shown as 0.4.
        assertEquals("0.4 overs", text(a, R.id.txtOver));
        assertEquals("All Out!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Announce Result", text(a, R.id.btnStartNext));
        click(a, R.id.btnStartNext);
        Activity result = next(a);
        waitFor("the result screen", () -> text(result, R.id.txtT2Score).equals("4"));
        assertEquals("29", text(result, R.id.txtT1Score));
        // Runs and wickets with overs sit in separate views, so the wicket view text starts with
        // '/'.
        assertEquals("/3 - 2.0 overs", text(result, R.id.txtT1Wicket));
        assertEquals("/3 - 0.4 overs", text(result, R.id.txtT2Wicket));
        click(result, R.id.btnResult);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the result", () -> "Scoresheet updated successfully.".equals(dialogMessage()));
        Matches.Card c = Matches.matches.get(s.match).card;
        assertEquals("29", c.t1score);
        // byes and leg byes are not the bowler's, nor is the run out; economy is runs per six balls
        assertEquals(s.team2 + "|1.0|14|1|14.00", bowl(c, o[1]));
        // o2's over gave 1 wide + 6 + 3 + the run-out run + 1 = 12, and the stumping is his one
        // wicket.
        assertEquals(s.team2 + "|1.0|12|1|12.00", bowl(c, o[2]));
        // t1 gave 4 runs in 4 balls: 4 × 6 / 4 = 6.00.
        assertEquals(s.team1 + "|0.4|4|3|6.00", bowl(c, t[1]));
    }

    @Test
    public void watchesALiveMatch() throws Exception {
        // Two a side and one over per innings, with a separate user watching.
        Seed s = seed(2, 2, 1);
        U fan = user("Fan");
        Activity a = scoreSheet(s, true);
        waitFor("the score sheet", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, s.t1[0]);
        pick(a, R.id.layPlayer2, s.t1[1]);
        pick(a, R.id.btnChangeBowler, s.t2[1]);
        ball(a, "4/0", "0.1", R.id.txtFour);
        ball(a, "10/0", "0.2", R.id.txtSix);
        ball(a, "11/0", "0.3", R.id.txtOne);
        RecyclerView over = a.findViewById(R.id.lstOvers);   // the scorer taps the over's second ball
        // Selecting a past ball in the strip does not stop new balls being added, as the next
        // three show.
        over.getChildAt(1).performClick();
        assertEquals(1, ((RunsAdapter) over.getAdapter()).getSelectedPosition());
        ball(a, "11/0", "0.4", R.id.txtZero);
        ball(a, "11/0", "0.5", R.id.txtZero);
        ball(a, "11/0", "1.0", R.id.txtZero);
        assertEquals(s.t1[0].name, striker(a));            // a dot ball ends the over: strike changes
        click(a, R.id.btnStartNext);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the second innings", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, s.t2[0]);
        pick(a, R.id.layPlayer2, s.t2[1]);
        pick(a, R.id.btnChangeBowler, s.t1[1]);
        ball(a, "2/0", "0.1", R.id.txtTwo);

        Activity nav = loginOnNewPhone(fan.phone, PW);
        // The live carousel joins each side's name and score with its overs, then the toss line.
        String card = s.name1 + "|11 (1.0)|" + s.name2 + "|2 (0.1)|Toss won by " + s.name1 + " and Elected to Bat First|";
        waitFor("the live carousel", () -> scrollTo(nav, R.id.lstLive, card));
        Activity w = liveScorecard(nav, s);
        click(w, R.id.layTeam1);
        waitFor("the live score", () -> texts(w).contains("|11/0 - 1.0 overs|"));
        String live = texts(w);
        assertTrue(live, live.contains("|2/0 - 0.1 overs|"));
        // Batting columns are runs, balls, fours and sixes; strike rate is 11 / 3 × 100 = 366.67,
        // and t1 faced 3 balls without scoring.
        assertTrue(live, live.contains(s.t1[0].name + "|11|3|1|1|366.67|" + s.t1[1].name + "|0|3|"));
        // Bowling columns are overs, maidens, runs, wickets and economy; 11 runs in 1.0 overs
        // gives 11.00.
        assertTrue(live, live.contains(s.t2[1].name + "|1.0|0|11|0|11.00|"));
        click(w, R.id.layTeam2);
        // The scorer goes on scoring while the watcher's screen stays open, and the card must
        // follow without reopening it.
        ball(a, "8/0", "0.2", R.id.txtSix);
        waitFor("the next ball", () -> texts(w).contains("|8/0 - 0.2 overs|"));
        live = texts(w);
        assertTrue(live, live.contains(s.t2[0].name + "|8|2|"));
        // 8 runs in two balls gives 8 × 6 / 2 = 24.00.
        assertTrue(live, live.contains(s.t1[1].name + "|0.2|0|8|0|24.00|"));
    }

    /** Wides as the first ball of batsmen and bowlers, and maidens, on a watcher's live scorecard. */
    @Test
    public void liveScorecardCountsOpeningWidesAndMaidens() throws Exception {
        Seed s = seed(2, 2, 2);
        U[] t = s.t1, o = s.t2;
        U fan = user("Fan");
        Activity a = scoreSheet(s, false);                  // team 2 bats first
        waitFor("the score sheet", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        // Labels the score sheet shows after each legal ball of the first and second over.
        String[] over1 = {"0.1", "0.2", "0.3", "0.4", "0.5", "1.0"}, over2 = {"1.1", "1.2", "1.3", "1.4", "1.5", "2.0"};
        pick(a, R.id.layPlayer1, o[0]);
        pick(a, R.id.layPlayer2, o[1]);
        pick(a, R.id.btnChangeBowler, t[1]);
        // The wide adds a run but no ball, so the overs stay at 0.0.
        ball(a, "1/0", "0.0", R.id.txtWide, R.id.txtZero);  // o0's and t1's first ball: a wide
        ball(a, "1/0", "0.1", R.id.txtZero);
        ball(a, "2/0", "0.2", R.id.txtOne);
        // Balls 0.3 to 1.0 are dots, closing t1's over at 2 runs.
        for (int i = 2; i < 6; i++) ball(a, "2/0", over1[i], R.id.txtZero);
        pick(a, R.id.btnChangeBowler, t[0]);
        for (String b : over2) ball(a, "2/0", b, R.id.txtZero);   // a maiden
        click(a, R.id.btnStartNext);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the second innings", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, t[0]);
        pick(a, R.id.layPlayer2, t[1]);
        pick(a, R.id.btnChangeBowler, o[1]);
        ball(a, "1/0", "0.0", R.id.txtWide, R.id.txtZero);  // t0's and o1's first ball: a wide
        for (String b : over1) ball(a, "1/0", b, R.id.txtZero);
        pick(a, R.id.btnChangeBowler, o[0]);
        for (String b : over2) ball(a, "1/0", b, R.id.txtZero);   // a maiden

        Activity nav = loginOnNewPhone(fan.phone, PW);
        Activity w = liveScorecard(nav, s);
        click(w, R.id.layTeam2);
        waitFor("team 2's card", () -> texts(w).contains("|2/0 - 2.0 overs|"));
        String live = texts(w);
        // t1's over gave the wide plus one run, 2 runs and no maiden, so the economy is 2.00.
        assertTrue(live, live.contains(t[1].name + "|1.0|0|2|0|2.00|"));
        // t0's six dots give one maiden and an economy of 0.00.
        assertTrue(live, live.contains(t[0].name + "|1.0|1|0|0|0.00|"));
        click(w, R.id.layTeam1);
        waitFor("team 1's card", () -> texts(w).contains("|1/0 - 2.0 overs|"));
        live = texts(w);
        // o1 conceded only the opening wide: 1 run in the over, economy 1.00.
        assertTrue(live, live.contains(o[1].name + "|1.0|0|1|0|1.00|"));
        assertTrue(live, live.contains(o[0].name + "|1.0|1|0|0|0.00|"));
    }

    @Test
    public void announcesTheResultWhenTeam2BatsFirst() throws Exception {
        // Three a side and one over per innings, with team 2 batting first.
        Seed s = seed(3, 3, 1);
        U[] t = s.t1, o = s.t2;
        Activity a = scoreSheet(s, false);                  // team 1 wins the toss and fields
        waitFor("the score sheet", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, o[0]);
        pick(a, R.id.layPlayer2, o[1]);
        pick(a, R.id.btnChangeBowler, t[1]);
        ball(a, "4/0", "0.1", R.id.txtFour);
        Dialog d = wicket(a, R.id.mnu_caught);              // o0 caught by t2
        ((Spinner) d.findViewById(R.id.spnTakenBy)).setSelection(3);
        d.findViewById(R.id.btnSave).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the catch", () -> text(a, R.id.txtScore).equals("4/1"));
        pick(a, R.id.layPlayer1, o[2]);
        // The catch was the second legal ball, so the next scoring ball shows 0.3.
        ball(a, "5/1", "0.3", R.id.txtOne);
        ball(a, "7/1", "0.4", R.id.txtTwo);
        // Two wickets among three batsmen end the innings at 7/2 after five balls.
        wicket(a, R.id.mnu_bowled).findViewById(R.id.btnSave).performClick();   // o1 bowled: all out
        waitFor("all out", () -> a.findViewById(R.id.btnStartNext).isShown());
        click(a, R.id.btnStartNext);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the second innings", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, t[0]);
        pick(a, R.id.layPlayer2, t[1]);
        pick(a, R.id.btnChangeBowler, o[1]);
        ball(a, "6/0", "0.1", R.id.txtSix);
        wicket(a, R.id.mnu_lbw).findViewById(R.id.btnSave).performClick();      // t0 lbw
        waitFor("lbw", () -> text(a, R.id.txtScore).equals("6/1"));
        pick(a, R.id.layPlayer1, t[2]);
        // Four dots finish the one over, leaving the chase at 6/1, one short of 7.
        for (String over : new String[]{"0.3", "0.4", "0.5", "1.0"}) ball(a, "6/1", over, R.id.txtZero);
        assertEquals("Announce Result", text(a, R.id.btnStartNext));
        click(a, R.id.btnStartNext);
        Activity r = next(a);
        // The T1 and T2 views hold team 1 and team 2 whatever the batting order: 6 for team 1, 7
        // for team 2.
        waitFor("the totals", () -> text(r, R.id.txtT1Score).equals("6") && text(r, R.id.txtT2Score).equals("7"));
        assertEquals("/1 - 1.0 overs", text(r, R.id.txtT1Wicket));
        assertEquals("/2 - 0.5 overs", text(r, R.id.txtT2Wicket));
        assertEquals(Color.WHITE, ((TextView) r.findViewById(R.id.txtT2Name)).getCurrentTextColor());   // the leader
        // The totals stay read-only until the edit menu item is chosen.
        assertTrue(!r.findViewById(R.id.txtT2Score).isEnabled());
        shadowOf(r).clickMenuItem(R.id.action_edit);
        // The edited 9 replaces the computed 7 in the stored card.
        type(r, R.id.txtT2Score, "9");
        click(r, R.id.btnResult);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the result", () -> "Scoresheet updated successfully.".equals(dialogMessage()));
        button(AlertDialog.BUTTON_POSITIVE);
        // Both the result screen and the score sheet close after the last dialog, and the live
        // node is gone.
        assertTrue(r.isFinishing() && a.isFinishing());
        assertEquals(null, node("LiveMatch/" + s.match));

        Matches.Match m = Matches.matches.get(s.match);
        assertTrue(m.completed && !m.live);
        Matches.Card c = m.card;
        // The joined fields are team 1's score, wickets and overs, team 2's score, wickets and
        // overs, then the winner id, toss winner and decision.
        assertEquals("6|1|1.0|9|2|0.5|" + s.team2 + "|" + s.name1 + "|Fielding", String.join("|", c.t1score, c.t1wickets,
                c.t1overs, c.t2team1, c.t2wickets, c.t2overs, c.winner, c.tosswon, c.decision));
        // The five rows are o0, o1, o2, t0 and t2.
        assertEquals(5, c.batsman.size());   // t1 never faced a ball
        assertEquals(s.team2 + "|4|2|1|0|CAUGHT|" + t[2].id + "|" + t[1].id, bat(c, o[0]));
        assertEquals(s.team2 + "|2|2|0|0|BOWLED|" + t[1].id + "|" + t[1].id, bat(c, o[1]));
        assertEquals(s.team2 + "|1|1|0|0|||", bat(c, o[2]));
        assertEquals(s.team1 + "|6|2|0|1|LBW|" + o[1].id + "|" + o[1].id, bat(c, t[0]));
        assertEquals(s.team1 + "|0|4|0|0|||", bat(c, t[2]));
        assertEquals(2, c.bowler.size());
        // t1 conceded 7 runs in 5 balls: 7 × 6 / 5 = 8.40.
        assertEquals(s.team1 + "|0.5|7|2|8.40", bowl(c, t[1]));
        assertEquals(s.team2 + "|1.0|6|1|6.00", bowl(c, o[1]));

        // the match is completed for its players
        Activity nav = loginOnNewPhone(o[0].phone, PW);
        ((BottomNavigationView) nav.findViewById(R.id.navView)).setSelectedItemId(R.id.nav_matches);
        idle();
        ((TabLayout) nav.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The completed tab lists each side as runs/wickets, using the edited 9.
        waitFor("the completed match", () -> texts(nav).contains(s.name1 + "|6/1|" + s.name2 + "|9/2|"));
        assertTrue(texts(nav).contains("My Score : |4|Wickets : |-|"));
        JSONObject p = new JSONObject(api("GET", "profile/" + o[0].id, null, o[0].token));
        // The player's profile counts the 4 runs he made in this match.
        assertEquals("4", p.getJSONObject("batting").getString("total runs"));
        assertEquals("1", p.getJSONArray("matches").getJSONObject(0).getString("result"));
    }

    @Test
    public void resultAfterABatsmanFacedOnlyAWide() throws Exception {
        Seed s = seed(2, 2, 1);
        U[] t = s.t1, o = s.t2;
        Activity a = scoreSheet(s, true);
        waitFor("the score sheet", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, t[0]);
        pick(a, R.id.layPlayer2, t[1]);
        pick(a, R.id.btnChangeBowler, o[1]);
        // t0 has faced no legal ball: the score reaches 2 but the overs stay at 0.0.
        ball(a, "2/0", "0.0", R.id.txtWide, R.id.txtOne);    // t0 faces no ball but a wide, and runs one
        wicket(a, R.id.mnu_bowled).findViewById(R.id.btnSave).performClick();    // t1 bowled: all out
        waitFor("all out", () -> text(a, R.id.txtScore).equals("2/1") && a.findViewById(R.id.btnStartNext).isShown());
        click(a, R.id.btnStartNext);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the second innings", () -> text(a, R.id.txtOver).equals("0.0 overs"));
        pick(a, R.id.layPlayer1, o[0]);
        pick(a, R.id.layPlayer2, o[1]);
        pick(a, R.id.btnChangeBowler, t[1]);
        // With two players a side, a single wicket is all out.
        wicket(a, R.id.mnu_bowled).findViewById(R.id.btnSave).performClick();
        waitFor("all out", () -> text(a, R.id.txtScore).equals("0/1") && a.findViewById(R.id.btnStartNext).isShown());
        click(a, R.id.btnStartNext);
        // The result activity is built by hand from the started intent so that the controller can
        // recreate it below.
        ActivityController<MatchResultActivity> rc = Robolectric.buildActivity(MatchResultActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        waitFor("the totals", () -> text(rc.get(), R.id.txtT1Score).equals("2") && text(rc.get(), R.id.txtT2Wicket).equals("/1 - 0.1 overs"));
        shadowOf(rc.get()).clickMenuItem(R.id.action_edit);
        // Team 2's total is cleared and the activity recreated; the screen is then expected to
        // show the computed 0 again.
        type(rc.get(), R.id.txtT2Score, "");                // the scorer retypes team 2's score, and turns the phone
        rc.recreate();
        waitFor("the totals again", () -> text(rc.get(), R.id.txtT2Score).equals("0"));
        click(rc.get(), R.id.btnResult);
        button(AlertDialog.BUTTON_POSITIVE);
        waitFor("the result", () -> "Scoresheet updated successfully.".equals(dialogMessage()));
        // The last message logged under tag DATA is the request body that the app sent.
        String sent = ShadowLog.getLogsForTag("DATA").get(ShadowLog.getLogsForTag("DATA").size() - 1).msg;
        // t0 made nothing off the bat and faced no legal ball, so his row carries score 0,
        // ballfaced 0 and strike rate 00.00.
        assertTrue(sent, sent.contains("\"user_id\":\"" + t[0].id + "\",\"team_id\":\"" + s.team1
                + "\",\"score\":\"0\",\"caughtby\":\"\",\"strikerate\":\"00.00\",\"ballfaced\":\"0\""));
    }

    @Test
    public void asksForTheTossOnceAfterChoosingTheScorer() throws Exception {
        ActivityController<ViewMatchActivity> view = tossAfterScorer(seed(2, 2, 1));
        view.pause().resume();                              // back from another app
        // A 1.5 second wall-clock wait gives a repeated toss prompt time to appear.
        long later = System.currentTimeMillis() + 1500;
        waitFor("a moment", () -> System.currentTimeMillis() > later);
        // Exactly one showing dialog may carry the Fielding button.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btnFielding) != null).count());
    }

    // ---- seeding through the routes the app uses

    private static U user(String fname) throws Exception {
        // Phones are tried upward from this value, and the first one Store has no user for is
        // taken, so each call gets a new number.
        long p = 9707000000L;
        while (Store.userByPhone(String.valueOf(p)) != null) p++;
        U u = new U();
        u.phone = String.valueOf(p);
        // The last five phone digits make fname unique: for a phone ending in 00042 and the prefix
        // Toma, fname is Toma00042.
        u.fname = fname + String.format("%05d", p % 100000);
        u.name = u.fname + " Player";
        u.token = newUser(u.fname, u.phone, PW);
        // The id is looked up from the token that newUser returns.
        u.id = Store.userOfToken(u.token).id;
        return u;
    }

    private static Seed seed(int players1, int players2, int overs) throws Exception {
        Seed s = new Seed();
        s.t1 = users("Tom", players1);
        s.t2 = users("Sam", players2);
        s.team1 = team(s.t1, "Tigers");
        s.team2 = team(s.t2, "Lions");
        // Names are read back from backend.Teams, which holds the suffixed names that team
        // registered.
        s.name1 = backend.Teams.teams.get(s.team1).name;
        s.name2 = backend.Teams.teams.get(s.team2).name;
        // Every value goes in as a string, ids and overs included.
        JSONObject m = new JSONObject().put("team_id", "" + s.team1).put("oppo", "" + s.team2).put("overs", "" + overs)
                .put("matchdate", LocalDate.now().toString()).put("country", "India").put("state", "Kerala").put("city", "Kochi");
        // The new match's id is read from the response JSON.
        s.match = new JSONObject(api("POST", "organize/match", m.toString(), s.t1[0].token)).getLong("id");
        // Team 2's owner accepts the match with his own token.
        api("GET", "okay/" + s.match, null, s.t2[0].token);
        return s;
    }

    private static U[] users(String fname, int n) throws Exception {
        U[] us = new U[n];
        // Suffixes a, b, c number the players in order, giving Toma, Tomb and so on.
        for (int i = 0; i < n; i++) us[i] = user(fname + (char) ('a' + i));
        return us;
    }

    /** A batsman's row of the stored scorecard: team|runs|balls|4s|6s|how out|taken by|bowler. */
    private static String bat(Matches.Card c, U u) {
        // Linear search on the user id as a string; null when the user has no batting row.
        for (Matches.Row x : c.batsman) {
            if (x.user_id.equals("" + u.id)) return String.join("|", x.team_id, x.score, x.ballfaced, x.fours, x.sixes, x.wickettype, x.caughtby, x.outby);
        }
        return null;
    }

    /** A bowler's row of the stored scorecard: team|overs|runs|wickets|economy. */
    private static String bowl(Matches.Card c, U u) {
        // Same search over the bowling rows, null when the user never bowled.
        for (Matches.Row x : c.bowler) {
            if (x.user_id.equals("" + u.id)) return String.join("|", x.team_id, x.overs, x.runs, x.wickets, x.economy);
        }
        return null;
    }

    /** A team of the first user, joined by the others. */
    private static long team(U[] players, String name) throws Exception {
        // Appending the owner's id keeps team names distinct between seeds.
        long id = newTeam(players[0].token, name + players[0].id, "Kochi");
        for (int i = 1; i < players.length; i++) {
            // Each player joins with his own token, in array order.
            api("POST", "py/" + id, "{\"players_id\":\"" + players[i].id + "\"}", players[i].token);
        }
        return id;
    }

    // ---- screens

    /** The organiser logs in, starts today's match from the menu and gets its details screen. */
    private ActivityController<ViewMatchActivity> startMatch(U org, String team1) {
        Activity nav = loginAs(org.phone, PW);
        // The start-match entry of the options menu opens the list of today's matches.
        shadowOf(nav).clickMenuItem(R.id.mnu_start_match);
        Activity start = next(nav);
        waitFor("today's match", () -> texts(start).contains(team1));
        clickText(start, team1);
        button(AlertDialog.BUTTON_POSITIVE);
        // peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
        // then takes.
        waitFor("the match screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Built through a controller so that callers can pause, resume or recreate the match
        // screen.
        ActivityController<ViewMatchActivity> c = Robolectric.buildActivity(ViewMatchActivity.class, intent).setup();
        waitFor("the match details", () -> texts(c.get()).contains("Kochi"));
        return c;
    }

    /** From the home screen, the match opened from the Live page of Matches, on its live scorecard tab. */
    private Activity liveScorecard(Activity nav, Seed s) {
        ((BottomNavigationView) nav.findViewById(R.id.navView)).setSelectedItemId(R.id.nav_matches);
        idle();
        ((TabHost) nav.findViewById(R.id.tabHost)).setCurrentTab(1);
        waitFor("the Live page", () -> scrollTo(nav, R.id.lstMain, s.name1));
        clickText(nav, s.name1);
        Activity w = next(nav);
        waitFor("the match", () -> texts(w).contains("Kochi"));
        ((TabLayout) w.findViewById(R.id.tabLayout)).getTabAt(1).select();
        return w;
    }

    /** The organiser starts the match and makes himself its scorer; the match screen then asks for the toss. */
    private ActivityController<ViewMatchActivity> tossAfterScorer(Seed s) {
        U org = s.t1[0];
        ActivityController<ViewMatchActivity> view = startMatch(org, s.name1);
        // The positive button of the "Select Scorer" prompt opens the user search.
        button(AlertDialog.BUTTON_POSITIVE);
        Activity pick = next(view.get());
        waitFor("the users", () -> ((RecyclerView) pick.findViewById(R.id.lstSearch)).getAdapter().getItemCount() > 0);
        type(pick, R.id.txtSearch, org.fname);   // typed once they are listed
        waitFor("the organiser", () -> texts(pick).contains(org.name));
        clickText(pick, org.name);
        waitFor("the assignment", () -> "Scorer assigned.".equals(dialogMessage()));
        button(AlertDialog.BUTTON_POSITIVE);
        // The toss dialog is awaited only after this pause and resume.
        view.pause().resume();
        waitFor("the toss dialog", () -> tossDialog() != null);
        return view;
    }

    /** The organiser starts the match, makes himself its scorer, tosses (team 1 wins and bats or fields) and opens the score sheet. */
    private Activity scoreSheet(Seed s, boolean team1Bats) {
        ActivityController<ViewMatchActivity> view = tossAfterScorer(s);
        Dialog toss = tossDialog();
        ((Spinner) toss.findViewById(R.id.spnTeam)).setSelection(1);
        toss.findViewById(team1Bats ? R.id.btnBatting : R.id.btnFielding).performClick();
        // Idling lets the toss take effect before the score sheet button is clicked.
        idle();
        click(view.get(), R.id.btnScoreSheet);
        return next(view.get());
    }

    /** Scrolls a list (by its id) row by row until it shows the text; true when it does. */
    private boolean scrollTo(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        // At most one scroll per adapter item, stopping as soon as the text shows; an empty list
        // returns at once.
        for (int i = 0; i < rv.getAdapter().getItemCount() && !texts(a).contains(text); i++) {
            rv.scrollToPosition(i);
            idle();
        }
        // Checked again after the last scroll, so the result reflects the final position.
        return texts(a).contains(text);
    }

    /** Chooses a batsman (R.id.layPlayer1/2) or the bowler (R.id.btnChangeBowler). */
    private void pick(Activity a, int slot, U player) {
        // A disabled slot means the screen is not offering that choice, and the test fails here
        // instead of clicking.
        assertTrue(a.findViewById(slot).isEnabled());
        click(a, slot);
        // The player list must show the name before it can be clicked.
        waitFor("the players", () -> texts(a).contains(player.name));
        clickText(a, player.name);
    }

    /** Taps the buttons of one ball (an extra, then the runs) and waits for the score and overs. */
    private void ball(Activity a, String score, String overs, int... buttons) {
        for (int b : buttons) {
            // Each button must be enabled before it is tapped.
            assertTrue(a.findViewById(b).isEnabled());
            click(a, b);
        }
        // The screen shows overs with the " overs" suffix, so "0.2" must match "0.2 overs".
        waitFor(score + " in " + overs, () -> text(a, R.id.txtScore).equals(score) && text(a, R.id.txtOver).equals(overs + " overs"));
    }

    /** Chooses a kind of wicket from the wicket menu; returns the wicket dialog. */
    private Dialog wicket(Activity a, int kind) {
        click(a, R.id.txtWicket);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly with the menu's item, standing in for a tap on
        // the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(kind));
        idle();
        // The latest dialog is the one that the chosen menu item opened.
        return ShadowDialog.getLatestDialog();
    }

    /** The highlighted batsman. */
    private String striker(Activity a) {
        TextView p1 = a.findViewById(R.id.txtPlayer1);
        // The striker is drawn in white; when player 1 is not white, player 2's name is returned
        // without checking its color.
        return (p1.getCurrentTextColor() == Color.WHITE ? p1 : (TextView) a.findViewById(R.id.txtPlayer2)).getText().toString();
    }

    private Dialog tossDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The toss dialog is recognised by its Fielding button; any other or closed dialog gives
        // null, which lets this serve as a waitFor condition.
        return d != null && d.isShowing() && d.findViewById(R.id.btnFielding) != null ? d : null;
    }

    /**
     * Taps a button of the latest dialog, which must be an AlertDialog, then idles so the click
     * takes effect.
     */
    void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Clicks the clickable view that holds a text view showing {@code text}. */
    void clickText(Activity a, String text) {
        View v = find(a.findViewById(android.R.id.content), text);
        // Fails with the searched text as the message when no visible view shows it.
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first in child order: the first visible TextView whose text contains the string
        // wins, so a part of a longer text matches too.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Every text shown on the screen, separated by '|'. */
    static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        texts(a.findViewById(android.R.id.content), b);
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) return;
        // Buttons and edit fields are TextViews too, so their labels appear; each text ends with
        // '|' so assertions can anchor whole fields, e.g. "|2/0 - 0.1 overs|".
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
