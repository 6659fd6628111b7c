/*
 * Robolectric tests that drive the app's match screens (lists, search, organising, invitations and
 * starting a match) against the test backend and the Firebase database. Each test first builds its
 * data directly: users, teams and matches through backend routes, and notifications or live-match
 * nodes written to Firebase. It then logs in through the UI, clicks, waits for loading to finish
 * and checks the texts on screen or the backend's stored state. The shown and texts helpers
 * flatten a view tree into '|'-joined text, so most checks are substring tests on that text. Names
 * carry a per-test suffix, because backend and Firebase state such as Matches.matches persists
 * across tests.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.FBModel.MatchStatus;
import com.lanvivan.cricketscorer.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import backend.Backend;
import backend.Matches;
import backend.Store;

/** Match lists, search, organising a match, match invitations and starting a match. */
public class MatchesTest extends AppTest {

    /**
     * Match dates and the getmatchdetails route use this yyyy-MM-dd form. It is computed once when
     * the class loads, while tomorrow() is worked out again at each call.
     */
    static final String TODAY = Utils.currentDate("yyyy-MM-dd");

    /**
     * One test user: the phone used to log in, the token sent with api calls, and the user id the
     * backend assigned.
     */
    static final class U {
        String phone, token;
        long id;
    }

    /** Ann lists her live, upcoming and completed matches, and the others' matches; pulling down reloads. */
    @Test
    public void matchesScreenListsMyAndOtherMatches() throws Exception {
        U ann = user("Ann"), ben = user("Ben"), cid = user("Cid");
        String s = suffix();
        long ta = newTeam(ann.token, "Ann" + s, "Kochi"), tb = newTeam(ben.token, "Ben" + s, "Kochi"), tc = newTeam(cid.token, "Cid" + s, "Kochi");
        // Accepted by Ben and never made live, this match should appear on Ann's Upcoming page as
        // "Kochi - ".
        match(ann, ta, ben, tb, TODAY);
        // This match goes live, gets a scorecard with Ann's team winning 50/2 to 40/5 and Ann
        // batting 31, and is then taken off live, so it belongs on the Completed page.
        long done = match(ann, ta, ben, tb, TODAY);
        api("POST", "makelive/" + done, null, ann.token);
        api("POST", "scorecard", new JSONObject().put("organize_id", "" + done).put("team1", "" + ta).put("team2", "" + tb)
                .put("t1score", "50").put("t1wickets", "2").put("t2team1", "40").put("t2wickets", "5").put("winner", "" + ta)
                .put("batsman", new org.json.JSONArray().put(new JSONObject().put("user_id", "" + ann.id).put("team_id", "" + ta).put("score", "31"))).toString(), ann.token);
        api("POST", "notlive/" + done, null, ann.token);
        // This match is made live on the backend and also gets a LiveMatch node, and the Live page
        // shows it as not tossed yet.
        long live = match(ann, ta, ben, tb, TODAY);
        api("POST", "makelive/" + live, null, ann.token);
        MatchStatus status = new MatchStatus();
        status.setTeam1Id("" + ta);
        status.setTeam2Id("" + tb);
        status.setTeam1Name("Ann" + s);
        status.setTeam2Name("Ben" + s);
        status.setStartDate(TODAY);
        status.setOrganiserId("" + ann.id);
        FirebaseDatabase.getInstance().getReference("LiveMatch").child("" + live).setValue(status);
        // Ann's team does not play this match, so it must stay out of her lists and show only
        // among the others' matches.
        match(ben, tb, cid, tc, tomorrow());

        FragmentActivity nav = (FragmentActivity) loginAs(ann.phone, "secret1");
        click(nav, R.id.nav_matches);
        Fragment matches = nav.getSupportFragmentManager().findFragmentById(R.id.navFrame);
        waitFor("my live match", () -> shown(page(matches, 0)).contains("Ann" + s + "|Ben" + s + "|Not Tossed Yet"));
        waitFor("my upcoming match", () -> shown(page(matches, 1)).contains("Ann" + s + "|Ben" + s + "|Kochi - "));
        assertFalse(shown(page(matches, 1)).contains("Cid" + s));
        tab(matches, 2);
        waitFor("my completed match", () -> shown(page(matches, 2)).contains("Ann" + s + "|50/2|Ben" + s + "|40/5"));
        assertTrue(shown(page(matches, 2)).contains("31"));

        ((TabHost) matches.getView().findViewById(R.id.tabHost)).setCurrentTab(1);
        // The outer TabHost is now on its second tab, which shows other users' matches. The
        // TabLayout index 1 then picks the Upcoming page.
        tab(matches, 1);
        waitFor("the others' upcoming match", () -> shown(page(matches, 1)).contains("Ben" + s + "|Cid" + s));
        assertFalse(shown(page(matches, 1)).contains("Ann" + s));
        // This match is created after the page has loaded, so it can only appear once the
        // pull-down reload has run.
        match(cid, tc, ben, tb, LocalDate.now().plusDays(3).toString());
        pullDown(page(matches, 1));
        waitFor("the reloaded list", () -> shown(page(matches, 1)).contains("Cid" + s + "|Ben" + s));

        // Other > Live, then back to My > Live: a match that Ben starts stays out of Ann's list
        tab(matches, 0);
        ((TabHost) matches.getView().findViewById(R.id.tabHost)).setCurrentTab(0);
        // The reused status object is changed only after Ann's node was written, so her LiveMatch
        // entry keeps Ann's details while a second node for Ben's match gets Ben's.
        idle();
        status.setTeam1Name("Ben" + s);
        status.setTeam2Name("Cid" + s);
        status.setOrganiserId("" + ben.id);
        FirebaseDatabase.getInstance().getReference("LiveMatch").child("" + match(ben, tb, cid, tc, TODAY)).setValue(status);
        idle();
        String myLive = shown(page(matches, 0));
        // Ben is the organiser of the new live match, so it must not join Ann's My > Live list,
        // while her own live match stays.
        assertTrue(myLive, myLive.contains("Ann" + s + "|Ben" + s) && !myLive.contains("Ben" + s + "|Cid" + s));
    }

    /** Dan finds his match by team and by place on a chosen date, and opens it. */
    @Test
    public void searchMatchesByTeamOrPlace() throws Exception {
        U dan = user("Dan"), eve = user("Eve");
        String s = suffix();
        // A day far ahead gives this test its own date, so the date filter returns only the match
        // made here.
        LocalDate day = someDay();
        long id = match(dan, newTeam(dan.token, "Dan" + s, "Kochi"), eve, newTeam(eve.token, "Eve" + s, "Kochi"), day.toString());

        FragmentActivity nav = (FragmentActivity) loginAs(dan.phone, "secret1");
        click(nav, R.id.nav_matches);
        idle();
        click(nav, R.id.fabSearch);
        Activity search = next(nav);
        // Tapping the date field opens a DatePickerDialog, which pickDate then fills in.
        click(search, R.id.txtMDate);
        pickDate(day);
        waitFor("the day's matches", () -> shown(search.findViewById(R.id.lstMain)).contains("Dan" + s + "|Eve" + s));
        search("nobody" + s, search);
        waitFor("no match", () -> !shown(search.findViewById(R.id.lstMain)).contains("Dan" + s));
        // An upper-case query still has to find Eve's team, so the team search must ignore case.
        search("EVE" + s, search);
        waitFor("the team's match", () -> shown(search.findViewById(R.id.lstMain)).contains("Dan" + s + "|Eve" + s));
        // Choosing search by location reloads the list behind a progress dialog, and the wait lets
        // that load end first.
        click(search, R.id.rdLocation);
        waitFor("the list by place", () -> !ShadowDialog.getLatestDialog().isShowing());   // before the next search goes out
        search("nowhere", search);
        waitFor("no match", () -> !shown(search.findViewById(R.id.lstMain)).contains("Dan" + s));
        // A partial place name, "koch" for Kochi, must still match.
        search("koch", search);
        waitFor("the place's match", () -> shown(search.findViewById(R.id.lstMain)).contains("Dan" + s + "|Eve" + s));

        clickRow(search.findViewById(R.id.lstMain), "Dan" + s, R.id.layMain);
        Activity view = next(search);
        // The details screen receives the match id as the MATCH_ID string extra.
        assertEquals("" + id, view.getIntent().getStringExtra("MATCH_ID"));
        waitFor("the match details", () -> shown(view.getWindow().getDecorView()).contains("Dan" + s + "|"));
        assertTrue(shown(view.getWindow().getDecorView()).contains(day.toString()));
    }

    /** Hal organises a friendly against Ivy's team; Jon's team, engaged that day, is refused. */
    @Test
    public void organiseFriendlyMatch() throws Exception {
        U hal = user("Hal"), ivy = user("Ivy"), jon = user("Jon");
        String s = suffix();
        LocalDate day = someDay();
        long ti = newTeam(ivy.token, "Ivy" + s, "Kochi");
        // Jon's two teams play each other on that day with no opponent acceptance, which is enough
        // to make Jon's team count as engaged for that date.
        match(jon, newTeam(jon.token, "Jon" + s, "Kochi"), null, newTeam(jon.token, "JonB" + s, "Kochi"), day.toString());

        FragmentActivity nav = (FragmentActivity) loginAs(hal.phone, "secret1");
        click(nav, R.id.nav_matches);
        idle();
        // Hal has no team yet, so Organise Match shows a notice and closes once it is
        // acknowledged.
        click(nav, R.id.fabAdd);
        Activity none = next(nav);
        waitFor("the no team dialog", () -> "Create or Join team to Organize Match.".equals(dialogMessage()));
        ok();
        assertTrue(none.isFinishing());

        long th = newTeam(hal.token, "Hal" + s, "Kochi");
        click(nav, R.id.fabAdd);
        ActivityController<Activity> controller = open(nav);
        Activity create = controller.get();
        // With Hal's single team loaded the spinner has two entries, and index 1 selects his team.
        waitFor("the home teams", () -> ((Spinner) create.findViewById(R.id.spnHomeTeam)).getCount() == 2);
        ((Spinner) create.findViewById(R.id.spnHomeTeam)).setSelection(1);
        // Tapping Opponent before a date has been chosen sets an error on the date field.
        click(create, R.id.txtOpponent);
        assertEquals("Select Match Date", ((TextView) create.findViewById(R.id.txtMDate)).getError().toString());
        click(create, R.id.btnSendInvite);
        // The missing-field list leaves out Home Team because a team is already selected, as the
        // Kim test shows from the other side.
        assertEquals("Opponent Team\nMatch Date\nCountry\nState\nCity\nMatch Fees\nOvers\n", dialogMessage());

        click(create, R.id.txtMDate);
        pickDate(day);
        click(create, R.id.txtOpponent);
        // The create screen is paused while the team picker sits on top, as it would be on a
        // device. The resume below brings it back with the picked opponent.
        controller.pause();
        Activity pick = next(create);
        waitFor("the other teams", () -> ((RecyclerView) pick.findViewById(R.id.lstSearch)).getAdapter().getItemCount() > 2);
        type(pick, R.id.txtSearch, "Jon" + s);
        // Each row starts with the first two letters of the team name and then the full name.
        waitFor("Jon's team", () -> shown(pick.findViewById(R.id.lstSearch)).startsWith("Jo|Jon" + s + "|"));
        clickRow(pick.findViewById(R.id.lstSearch), "Jon" + s, R.id.layMain);
        // Picking an engaged team is refused with a dialog, and the picker stays open.
        waitFor("the refusal", () -> "Engaged.".equals(dialogMessage()));
        type(pick, R.id.txtSearch, "ivy" + s);
        // The lower-case filter leaves exactly one row, Ivy's team.
        waitFor("Ivy's team", () -> shown(pick.findViewById(R.id.lstSearch)).equals("Iv|Ivy" + s + "|"));
        clickRow(pick.findViewById(R.id.lstSearch), "Ivy" + s, R.id.layMain);
        waitFor("the opponent picked", pick::isFinishing);
        controller.resume();
        assertEquals("Ivy" + s, text(create, R.id.txtOpponent));
        type(create, R.id.txtCountry, "India");
        type(create, R.id.txtState, "Kerala");
        type(create, R.id.txtCity, "Kochi");
        type(create, R.id.txtLocation, "682001");
        type(create, R.id.txtFees, "100");
        type(create, R.id.txtOvers, "10");
        type(create, R.id.txtDressCode, "White");
        click(create, R.id.btnSendInvite);
        waitFor("the organised match", () -> ("Match organised. The invitation has been sent to Ivy" + s + ".").equals(dialogMessage()));
        ok();
        controller.pause().stop().destroy();

        // The new match is found in the backend's match map by its home team.
        Matches.Match m = Matches.matches.values().stream().filter(x -> x.team1 == th).findFirst().get();
        assertEquals(ti, m.team2);
        // The match stays unconfirmed, since Ivy has not accepted yet.
        assertEquals(day + " Kochi 682001 100 10 White false", m.date + " " + m.city + " " + m.pin + " " + m.fee + " " + m.overs + " " + m.dress + " " + m.confirmed);
        // Ivy's notifications live under her user id, and the invitation is the only child there.
        Map<?, ?> invite = (Map<?, ?>) ((Map<?, ?>) node("Notification/" + ivy.id)).values().iterator().next();
        // The invitation stores the match id in teamId, the two team ids, Ivy as player, Hal as
        // owner, and the match date.
        assertEquals("MATCH_INVITE " + m.id + " " + th + " " + ti + " " + ivy.id + " " + hal.id + " " + day,
                invite.get("type") + " " + invite.get("teamId") + " " + invite.get("team1Id") + " " + invite.get("team2Id") + " "
                        + invite.get("playerId") + " " + invite.get("ownerId") + " " + invite.get("matchDate"));
    }

    /** Kim opens Organise Match while the server cannot be reached: Send Invite asks for the home team. */
    @Test
    public void organiseWhenTheTeamsCannotLoad() throws Exception {
        U kim = user("Kim");
        Activity nav = loginAs(kim.phone, "secret1");
        click(nav, R.id.nav_matches);
        // The test waits until the Matches screen has asked for its lists, so stopping the backend
        // only affects the create screen's team load.
        waitFor("the match lists", () -> Backend.log().stream().anyMatch(l -> l.contains("getmatchdetails/" + kim.id + "/")));
        Backend.stop();
        click(nav, R.id.fabAdd);
        Activity create = next(nav);
        waitFor("the error", () -> dialogMessage() != null && dialogMessage().startsWith("No internet connection."));
        // The backend is restarted before the dialog is dismissed, so later tests can reach it.
        Backend.start();
        ok();
        click(create, R.id.btnSendInvite);
        // With no teams loaded, Home Team is now among the missing fields.
        assertEquals("Home Team\nOpponent Team\nMatch Date\nCountry\nState\nCity\nMatch Fees\nOvers\n", dialogMessage());
    }

    /** Lou closes Search Matches while it still loads: its progress dialog goes with it. */
    @Test
    public void closeSearchWhileItLoads() throws Exception {
        U lou = user("Lou");
        Activity nav = loginAs(lou.phone, "secret1");
        click(nav, R.id.nav_matches);
        idle();
        click(nav, R.id.fabSearch);
        synchronized (Store.class) {                        // the server answers only after Lou has left
            ActivityController<Activity> search = open(nav);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Pressing Up and then pausing, stopping and destroying the activity must dismiss the
            // progress dialog it opened.
            shadowOf(search.get()).clickMenuItem(android.R.id.home);
            search.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Ned rejects one match invitation and accepts the other: the match is confirmed and every player is told. */
    @Test
    public void acceptOrRejectMatchInvitation() throws Exception {
        U lea = user("Lea"), ned = user("Ned"), ola = user("Ola");
        String s = suffix();
        long tl = newTeam(lea.token, "Lea" + s, "Kochi"), tn = newTeam(ned.token, "Ned" + s, "Kochi");
        // Ola joins Ned's team, so Ola is among the players told once the match is confirmed.
        api("POST", "py/" + tn, "{\"players_id\":\"" + ola.id + "\"}", ola.token);
        LocalDate day = someDay();
        long kept = invite(lea, tl, "Lea" + s, ned, tn, "Ned" + s, day);
        long dropped = invite(lea, tl, "Lea" + s, ned, tn, "Ned" + s, day.plusDays(1));

        Activity nav = loginAs(ned.phone, "secret1");
        shadowOf(nav).clickMenuItem(R.id.mnu_notify);
        Activity notify = next(nav);
        View list = notify.findViewById(R.id.lstMain);
        // The two invitations differ only in date, so the rows are told apart by "on <date>|".
        waitFor("the invitations", () -> shown(list).contains("on " + day.plusDays(1) + "|"));
        // The later day's invitation is rejected and the earlier one accepted.
        clickRow(list, "on " + day.plusDays(1) + "|", R.id.btnReject);
        clickRow(list, "on " + day + "|", R.id.btnAccept);
        // Accepting notifies the organiser Lea and Ned's player Ola under their own user ids.
        waitFor("the players told", () -> node("Notification/" + ola.id) != null && node("Notification/" + lea.id) != null);
        waitFor("Ned's own notice", () -> shown(list).contains("Hi,Ned Player|Your Team Admin has organized a match on " + day + " between Lea" + s + " vs Ned" + s + ".\n|"));
        // No invitation row is left on Ned's list.
        assertFalse(shown(list).contains("MATCH INVITE"));
        assertTrue(Matches.matches.get(kept).confirmed);
        assertFalse(Matches.matches.get(dropped).confirmed);
        String left = "";
        // This builds "date isAccepted," for each of Ned's notifications. Notices without a match
        // date and with isAccepted 0 give "null 0," and are removed, so only the rejected
        // invitation is left, marked -1.
        for (Object n : ((Map<?, ?>) node("Notification/" + ned.id)).values())
            left += ((Map<?, ?>) n).get("matchDate") + " " + ((Map<?, ?>) n).get("isAccepted") + ",";
        assertEquals(day.plusDays(1) + " -1,", left.replace("null 0,", ""));
        for (U owner : new U[]{lea, ned}) {
            // Both team owners see only the accepted match among their upcoming matches. Ids are
            // matched with the comma that follows them, so an id cannot match a longer one.
            String upcoming = new JSONObject(api("GET", "getmatchdetails/" + owner.id + "/" + TODAY, null, owner.token)).getJSONArray("upcoming").toString();
            assertTrue(upcoming.contains("\"id\":" + kept + ","));
            assertFalse(upcoming.contains("\"id\":" + dropped + ","));
        }
    }

    /** On the match day Pam starts her match from Start Match: it goes live and opens. */
    @Test
    public void startTodaysMatch() throws Exception {
        U pam = user("Pam"), quin = user("Quin");
        String s = suffix();
        long tp = newTeam(pam.token, "Pam" + s, "Kochi"), tq = newTeam(quin.token, "Quin" + s, "Kochi");
        long today = match(pam, tp, quin, tq, TODAY);
        // Tomorrow's match is listed too, but it cannot be started today.
        match(pam, tp, quin, tq, tomorrow());

        Activity nav = loginAs(pam.phone, "secret1");
        shadowOf(nav).clickMenuItem(R.id.mnu_start_match);
        Activity start = next(nav);
        View list = start.findViewById(R.id.lstMain);
        // Start Match shows dates as dd/MMM/yyyy, so rows are found by that form of the date.
        waitFor("the matches to start", () -> shown(list).contains(Utils.changeStringDateFormat(tomorrow(), "yyyy-MM-dd", "dd/MMM/yyyy")));
        clickRow(list, Utils.changeStringDateFormat(tomorrow(), "yyyy-MM-dd", "dd/MMM/yyyy"), R.id.layMain);
        assertEquals("Today is not a Scheduled Match Date", dialogMessage());
        // Today's row asks for confirmation instead of refusing.
        clickRow(list, Utils.currentDate("dd/MMM/yyyy"), R.id.layMain);
        assertEquals("Are you sure to start the match ?", dialogMessage());
        ok();
        waitFor("the started match", () -> "Match started successfully.".equals(dialogMessage()));
        // Confirming makes the match live on the backend and opens the match screen with its id.
        assertTrue(Matches.matches.get(today).live);
        Activity view = next(start);
        assertEquals("" + today, view.getIntent().getStringExtra("MATCH_ID"));
        assertTrue(overHttps("getmatchdetails/" + pam.id) && overHttps("makelive/" + today));
        // The match screen then asks for a scorer and writes the LiveMatch node.
        waitFor("the scorer question", () -> "Select Scorer to Continue.".equals(dialogMessage()));
        waitFor("the live node", () -> node("LiveMatch/" + today) != null);
        assertTrue(overHttps("teamdetails/" + today));
        Map<?, ?> live = (Map<?, ?>) node("LiveMatch/" + today);
        // The node carries the organiser's id, both team names and today's date as the start date.
        assertEquals(pam.id + " Pam" + s + " Quin" + s + " " + TODAY, live.get("organiserId") + " " + live.get("team1Name") + " " + live.get("team2Name") + " " + live.get("startDate"));
    }

    // ---- helpers ----

    private static LocalDate someDay() {
        // The date is 400 to 5399 days from today, changing between runs. For example, if
        // nanoTime/1000 % 5000 is 123, the day is 523 days from now.
        return LocalDate.now().plusDays(400 + System.nanoTime() / 1000 % 5000);
    }

    /** A pending match and the MATCH_INVITE that CreateMatchActivity writes for it. */
    private static long invite(U org, long home, String homeName, U opp, long oppo, String oppoName, LocalDate day) throws Exception {
        // With no opponent, nobody calls okay, so the match stays pending until the invitation is
        // answered.
        long id = match(org, home, null, oppo, day.toString());
        FBNotification n = new FBNotification();
        n.setTeamId("" + id);
        n.setTeamName(oppoName);
        n.setPlayerId("" + opp.id);
        // These fixed names appear in the notices, for example "Hi,Ned Player".
        n.setPlayerName("Ned Player");
        n.setOwnerId("" + org.id);
        n.setOwnerName("Lea");
        n.setTeam1Id("" + home);
        n.setTeam1Name(homeName);
        n.setTeam2Id("" + oppo);
        n.setTeam2Name(oppoName);
        n.setMatchDate(day.toString());
        n.setMessage(homeName + " vs " + oppoName + " on " + day);
        n.setType("MATCH_INVITE");
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Notification");
        // push().getKey() gives a fresh child key, so each invitation becomes its own entry under
        // the opponent's id.
        ref.child("" + opp.id).child(ref.push().getKey()).setValue(n);
        return id;
    }

    /** Presses the positive button of the dialog on top. */
    private void ok() {
        // After the click, idle runs the work it posted, such as requests and new dialogs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a day in the date dialog on top and presses its OK button. */
    private void pickDate(LocalDate day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so March (month value 3) is passed as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Types the query and sends the keyboard's search action, which is what starts a search on
     * this screen.
     */
    private void search(String text, Activity search) {
        type(search, R.id.txtSearch, text);
        ((TextView) search.findViewById(R.id.txtSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Clicks the view {@code id} in the first row of the list that shows {@code text}. */
    private void clickRow(View list, String text, int id) {
        // Laying the list out first makes it create its row views, which the loop below then
        // reads.
        shown(list);
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).findViewById(id).performClick();
                idle();
                return;
            }
        }
        // The failure shows every text the list holds, to help find the row.
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Builds and resumes the activity that {@code from} started last, keeping its controller. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Activity from) throws Exception {
        // getNextStartedActivity takes the last intent started from that activity. setup() then
        // creates, starts and resumes the activity it names, and the controller is kept so the
        // test can pause or destroy it later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    private static String suffix() {
        // The nanosecond clock, reduced and written in base 36, gives a short suffix that makes
        // team names differ between tests and runs.
        return Long.toString(System.nanoTime() % 2176782336L, 36);
    }

    private static String tomorrow() {
        return LocalDate.now().plusDays(1).toString();
    }

    /** A user with a saved profile; logs in with its phone and "secret1". */
    static U user(String name) throws Exception {
        U u = new U();
        // The phone is 7000000000 plus a remainder below 1000000000, so it always has ten digits
        // and begins with 7.
        u.phone = String.valueOf(7000000000L + System.nanoTime() / 1000 % 1000000000L);
        u.token = newUser(name, u.phone, "secret1");
        // The backend's token map gives the user id for the token newUser returned.
        u.id = Store.tokens.get(u.token);
        return u;
    }

    /** A friendly match organised and accepted through the routes the app calls (organize/match, okay). */
    static long match(U organiser, long home, U opponent, long oppo, String date) throws Exception {
        // The match is organised through organize/match with 5 overs in Kochi on the given date,
        // and the response supplies its id.
        long id = new JSONObject(api("POST", "organize/match", new JSONObject().put("team_id", "" + home).put("oppo", "" + oppo)
                .put("matchdate", date).put("overs", "5").put("city", "Kochi").toString(), organiser.token)).getLong("id");
        // The okay route, called with the opponent's token, accepts the match. A null opponent
        // leaves it pending.
        if (opponent != null) api("GET", "okay/" + id, null, opponent.token);
        return id;
    }

    /** A page (0 Live, 1 Upcoming, 2 Completed) of the Matches screen. */
    private static View page(Fragment matches, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", and that tag
        // finds the page's fragment and its view.
        return matches.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /**
     * Selects Live (0), Upcoming (1) or Completed (2) in the TabLayout and lets the page load.
     */
    private void tab(Fragment matches, int index) {
        ((TabLayout) matches.getView().findViewById(R.id.tabLayout)).getTabAt(index).select();
        idle();
    }

    /** The texts shown under a view (laid out first), joined with '|'. */
    static String shown(View v) {
        // Measuring at 720 pixels wide and up to 4000 high, then laying out, makes lists build
        // their rows without a window being drawn.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        return texts(v);
    }

    static String texts(View v) {
        // Hidden views add nothing, and neither do their children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Any TextView, buttons and edit fields included, adds its text and a '|', unless it is
        // empty. A row showing "Ann" and "50/2" gives "Ann|50/2|".
        if (v instanceof TextView) return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Child groups add their texts in child order, depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Pulls the page's list down. The spinner then runs a view animation whose end calls the refresh
     * listener; views are not drawn here, so the test makes that call.
     */
    private void pullDown(View page) throws Exception {
        SwipeRefreshLayout layout = page.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The drag starts near the top and moves down in 40-pixel steps to y 600 before lifting.
        // That is far enough for the layout to start refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 600; y += 40) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(layout.isRefreshing());
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, standing in for the end of the animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
