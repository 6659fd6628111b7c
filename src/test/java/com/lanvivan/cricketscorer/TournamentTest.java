/*
 * Robolectric tests of the app's tournament screens: the Tournaments list, creating a tournament
 * and inviting teams, answering tournament invitations, editing groups and organising a tournament
 * match. Tournaments are seeded through the organize/tournament endpoint by the `tour` helper, and
 * teams are made to join through maketourlive. The tests then log in and reach each screen from
 * the bottom navigation, the Tournaments tab or the menu. Results are checked against the
 * backend's `Tournaments` and `Matches` maps and the realtime database notifications. Every test
 * uses its own phone numbers and a numeric name suffix, so data shared across tests does not mix.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.SubActivity.Tournament.TournamentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Store;
import backend.Tournaments;

/** The tournament jobs: the list, creating one, accepting its invitation, its tabs, organising its matches. */
public class TournamentTest extends AppTest {

    @Test
    public void listsTheToursTheUserOrganisesOrPlaysIn() throws Exception {
        String org = newUser("Tara", "9108000101", "pw0101");
        String own = newUser("Umar", "9108000102", "pw0102");
        long a = newTeam(org, "Lions 101", "Kochi"), b = newTeam(own, "Tigers 101", "Kochi");
        // Both tournaments invite the same two teams, but only in the first one does the second
        // user's team go live. The list must therefore show the first tournament to that user and
        // leave out the one that is only pending.
        long joined = tour(org, "Joined Cup 101", a, b);
        tour(org, "Pending Cup 101", a, b);
        api("POST", "maketourlive/" + joined + "/" + b, null, own);
        Activity nav = loginAs("9108000102", "pw0102");
        RecyclerView list = toursTab(nav);
        View row = row(list, "Joined Cup 101");
        assertNull(find(list, "Pending Cup 101"));
        tap(row);
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(TournamentActivity.class.getName(), open.getComponent().getClassName());
        // The tournament screen receives both the tournament id and the organiser's user id as
        // strings.
        assertEquals(String.valueOf(joined), open.getStringExtra("ID"));
        assertEquals(String.valueOf(userId("9108000101")), open.getStringExtra("OWNER_ID"));
    }

    @Test
    public void createsATournamentAndInvitesThePickedTeams() throws Exception {
        String org = newUser("Vani", "9108000201", "pw0201");
        String own = newUser("Wasim", "9108000202", "pw0202");
        newTeam(org, "Hawks T201", "Kochi");
        long b = newTeam(own, "Eagles T201", "Kochi");
        Activity nav = loginAs("9108000201", "pw0201");
        shadowOf(nav).clickMenuItem(R.id.mnu_create_tour);
        Activity create = next(nav);
        type(create, R.id.txtName, "Monsoon Cup 201");
        // The month argument counts from zero, as the platform's date picker does: 2031, 4, 1 is
        // stored as "2031-05-01".
        pickDate(create, R.id.txtSDate, 2031, 4, 1);
        pickDate(create, R.id.txtEDate, 2031, 4, 20);
        type(create, R.id.txtTotTeam, "2");
        type(create, R.id.txtTotGroups, "1");
        type(create, R.id.txtFees, "500");
        type(create, R.id.txtDressCode, "White");
        click(create, R.id.btnCreate);
        // Creating without a tournament type is refused first.
        assertEquals("Select Tournament Type", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        ((Spinner) create.findViewById(R.id.txtTourType)).setSelection(1);
        // The txtLDate date, month 3 meaning April, is stored in the tournament's `loc` field as
        // "2031-04-20".
        pickDate(create, R.id.txtLDate, 2031, 3, 20);
        click(create, R.id.btnCreate);
        RecyclerView teams = create.findViewById(R.id.lstTeams);
        waitFor("the teams", () -> teams.getAdapter().getItemCount() > 0);
        // The lower-case "t201" must match both "T201" teams.
        type(create, R.id.txtSearch, "t201");
        waitFor("the search", () -> teams.getAdapter().getItemCount() == 2);
        tap(row(teams, "Eagles T201"));
        click(create, R.id.btnSave);
        // With two teams required, one selected team is refused.
        assertEquals("Selected Teams is less than Total No of Teams", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        tap(row(teams, "Hawks T201"));
        click(create, R.id.btnSave);
        waitFor("the invitations", () -> "Invitation Sent successfully.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming the success message closes the create screen.
        assertTrue(create.isFinishing());
        Tournaments.Tour t = last();
        assertEquals("Monsoon Cup 201", t.name);
        assertEquals("2031-05-01", t.startingdate);
        assertEquals("2031-04-20", t.loc);
        assertEquals("League", t.tourtype);
        assertEquals("500", t.amount);
        assertEquals(2, t.invited.size());
        FBNotification invite = notifications(userId("9108000202")).get(0);
        assertEquals("TOUR_INVITE", invite.getType());
        assertEquals(String.valueOf(t.id), invite.getTeamId());
        // The invitation carries the tournament id in its team-id field and the invited team in
        // team1Id.
        assertEquals(String.valueOf(b), invite.getTeam1Id());
    }

    @Test
    public void teamOwnerAcceptsOneInvitationAndRejectsAnother() throws Exception {
        String org = newUser("Xena", "9108000301", "pw0301");
        String own = newUser("Yusuf", "9108000302", "pw0302");
        long a = newTeam(org, "Kites 301", "Kochi"), b = newTeam(own, "Falcons 301", "Kochi"), c = newTeam(own, "Owls 301", "Kochi");
        long tour = tour(org, "Spring Cup 301", a, b, c);
        long me = userId("9108000302");
        // One owner gets two invitations, one for each of their teams, pushed in this order.
        invite(tour, "Spring Cup 301", b, me);
        invite(tour, "Spring Cup 301", c, me);
        Activity nav = loginAs("9108000302", "pw0302");
        shadowOf(nav).clickMenuItem(R.id.mnu_notify);
        Activity notify = next(nav);
        RecyclerView list = notify.findViewById(R.id.lstMain);
        waitFor("both invitations", () -> list.getChildCount() == 2);
        // The first row is the first invitation, for the second team; the accept message below
        // names it.
        assertEquals("JOIN TOURNAMENT", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btnAccept).performClick();
        waitFor("the joined message", () -> "Falcons 301 joined the tournament Spring Cup 301.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor("the row removed", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnReject).performClick();
        waitFor("the row removed", () -> list.getChildCount() == 0);
        // Only the accepted team is in the tournament.
        assertEquals(Arrays.asList(b), Tournaments.tours.get(tour).accepted);
        List<FBNotification> left = notifications(me);
        assertEquals(1, left.size());
        // The rejected invitation stays in the database, marked -1 and naming the third team.
        assertEquals(-1, left.get(0).getIsAccepted());
        assertEquals(String.valueOf(c), left.get(0).getTeam1Id());
    }

    @Test
    public void ownerEditsGroupsOthersSeeThem() throws Exception {
        String org = newUser("Zoya", "9108000401", "pw0401");
        String own = newUser("Arun", "9108000402", "pw0402");
        long a = newTeam(org, "Sharks 401", "Kochi"), b = newTeam(own, "Whales 401", "Kochi");
        long tour = tour(org, "Winter Cup 401", a, b);
        api("POST", "maketourlive/" + tour + "/" + a, null, org);
        api("POST", "maketourlive/" + tour + "/" + b, null, own);
        Activity t = openTour(loginAs("9108000401", "pw0401"), "Winter Cup 401");
        waitFor("the info", () -> "Winter Cup 401".equals(text(t, R.id.txtName)));
        assertEquals("Zoya Player", text(t, R.id.txtOwner));
        assertEquals("League", text(t, R.id.txtTourType));
        RecyclerView groups = t.findViewById(R.id.lstGroups);
        // The `tour` helper always asks for two groups, so the counter starts at 0/2.
        waitFor("the groups", () -> "No of Groups : 0/2".equals(text(t, R.id.txtNoOfGroups)));
        tap(groups.getChildAt(0)); // the owner's row that adds a group
        group("Pool A", "Sharks 401");
        waitFor("the new group", () -> "No of Groups : 1/2".equals(text(t, R.id.txtNoOfGroups)) && find(groups, "Pool A") != null);
        // Tapping an existing group opens it for editing. Saving it under a new name with a second
        // team keeps its first team.
        tap(row(groups, "Pool A"));
        group("Pool X", "Whales 401");
        waitFor("the renamed group", () -> find(groups, "Pool X") != null && lastGroup().teams.size() == 2);
        Tournaments.Group g = lastGroup();
        assertEquals("Pool X", g.name);
        assertEquals(Arrays.asList(a, b), g.teams); // renaming kept Sharks
        tap(groups.getChildAt(0));
        group("Pool B", null);
        // Saving a group with no team ticked still counts; the second group fills the count, 2/2.
        waitFor("all groups", () -> "No of Groups : 2/2".equals(text(t, R.id.txtNoOfGroups)) && find(groups, "Pool B") != null);
        assertEquals(2, groups.getAdapter().getItemCount()); // no row to add a third
        // The other team's owner can open a group, but it is read-only: Save is hidden and the
        // name cannot be edited.
        Activity other = openTour(loginOnNewPhone("9108000402", "pw0402"), "Winter Cup 401");
        RecyclerView seen = other.findViewById(R.id.lstGroups);
        tap(row(seen, "Pool X"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btnSave).getVisibility());
        assertFalse(d.findViewById(R.id.txtName).isEnabled());
    }

    @Test
    public void organisesATournamentMatchThatTheOpponentAccepts() throws Exception {
        String org = newUser("Bina", "9108000501", "pw0501");
        String own = newUser("Chetan", "9108000502", "pw0502");
        long a = newTeam(org, "Rhinos 501", "Kochi"), b = newTeam(own, "Bisons 501", "Kochi");
        long tour = tour(org, "Summer Cup 501", a, b);
        api("POST", "maketourlive/" + tour + "/" + a, null, org);
        api("POST", "maketourlive/" + tour + "/" + b, null, own);
        Activity nav = loginAs("9108000501", "pw0501");
        Activity t = openTour(nav, "Summer Cup 501");
        ((TabLayout) t.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        click(t, R.id.btnAddMatch);
        Activity create = next(t);
        Spinner home = create.findViewById(R.id.spnHomeTeam), opp = create.findViewById(R.id.spnOppTeam);
        // The home-team spinner is filled only after loading, and it is used once it holds three
        // entries.
        waitFor("the teams", () -> home.getAdapter() != null && home.getAdapter().getCount() == 3);
        choose(home, "Rhinos 501");
        // The same team on both sides is refused.
        choose(opp, "Rhinos 501");
        click(create, R.id.btnSendInvite);
        assertEquals("Change Team Selection.", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        choose(opp, "Bisons 501");
        // Month 5 here is June, counting from zero as above.
        pickDate(create, R.id.txtMDate, 2031, 5, 5);
        type(create, R.id.txtOvers, "10");
        type(create, R.id.txtCountry, "India");
        type(create, R.id.txtState, "Kerala");
        type(create, R.id.txtCity, "Kochi");
        click(create, R.id.btnSendInvite);
        waitFor("the match", () -> "Match organised. The invitation has been sent to Bisons 501.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Activity view = next(create);
        // The screen opened after organising gets the new match's id as a string extra, and the
        // stored match keeps the tournament's id.
        long match = Long.parseLong(view.getIntent().getStringExtra("MATCH_ID"));
        assertEquals(tour, backend.Matches.matches.get(match).tourId);
        FBNotification invite = notifications(userId("9108000502")).get(0);
        assertEquals("MATCH_INVITE", invite.getType());
        assertEquals(String.valueOf(match), invite.getTeamId());
        Activity again = openTour(nav, "Summer Cup 501");
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        // Reopening the tournament lists the new match on the matches tab.
        row(again.findViewById(R.id.lstTourMatches), "Bisons 501");
        waitFor("the groups tab", () -> !text(again, R.id.txtNoOfGroups).isEmpty());
        Activity other = loginOnNewPhone("9108000502", "pw0502");
        shadowOf(other).clickMenuItem(R.id.mnu_notify);
        Activity notify = next(other);
        RecyclerView list = notify.findViewById(R.id.lstMain);
        tap(row(list, "MATCH INVITE"), R.id.btnAccept);
        // Accepting on the opponent's side confirms the match and removes the invitation row.
        waitFor("the confirmation", () -> backend.Matches.matches.get(match).confirmed && find(list, "MATCH INVITE") == null);
        row(list, "Hi,Chetan Player"); // the players of both teams are told of the match
    }

    @Test
    public void theGroupSheetListsATeamWithAOneLetterName() throws Exception {
        String org = newUser("Dilip", "9108019001", "pw9001");
        // A team named with a single letter must still be found in the group dialog's team list by
        // the exact-text search.
        long q = newTeam(org, "Q", "Kochi");
        long tour = tour(org, "Letter Cup 9001", q);
        api("POST", "maketourlive/" + tour + "/" + q, null, org);
        Activity t = openTour(loginAs("9108019001", "pw9001"), "Letter Cup 9001");
        waitFor("the groups", () -> "No of Groups : 0/2".equals(text(t, R.id.txtNoOfGroups)));
        tap(((RecyclerView) t.findViewById(R.id.lstGroups)).getChildAt(0));
        group("Pool Q", "Q");
        waitFor("the group", () -> "Pool Q".equals(lastGroup().name) && Arrays.asList(q).equals(lastGroup().teams));
    }

    @Test
    public void aTournamentMatchFormWhoseTeamsFailToLoadAsksForThem() throws Exception {
        String org = newUser("Dina", "9108000601", "pw0601");
        long tour = tour(org, "Gone Cup 601", newTeam(org, "Hawks 601", "Kochi"));
        Activity t = openTour(loginAs("9108000601", "pw0601"), "Gone Cup 601");
        ((TabLayout) t.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        // Removing the tournament between opening it and opening the form makes the form's team
        // list fail to load.
        Tournaments.tours.remove(tour); // taken down meanwhile: the form's team list fails
        click(t, R.id.btnAddMatch);
        Activity create = next(t);
        // Waits until the loading message is replaced, so the next dialog read is not that one.
        waitFor("the failed team list", () -> !"Loading...".equals(dialogMessage()));
        click(create, R.id.btnSendInvite);
        // With no teams loaded, sending asks for both the home and the opponent team first.
        assertTrue(dialogMessage().startsWith("Home Team\nOpponent Team\n"));
    }

    // ---- helpers

    private static long userId(String phone) {
        return Store.userByPhone(phone).id;
    }

    /** A tournament of these teams (two groups) organised through organize/tournament. */
    private static long tour(String token, String name, long... teams) throws Exception {
        // Every value is sent as a string, with fixed dates and two groups. For teams 3 and 4 the
        // body holds "teams":[{"team_id":"3"},{"team_id":"4"}] and "noofteams":"2". The
        // organiser's token in `token` makes that user the owner, and the new id is read from
        // "tournament_id".
        JSONArray list = new JSONArray();
        for (long t : teams) list.put(new JSONObject().put("team_id", String.valueOf(t)));
        JSONObject body = new JSONObject().put("name", name).put("startingdate", "2031-06-01").put("endingdate", "2031-06-30")
                .put("noofteams", String.valueOf(teams.length)).put("noofgroups", "2").put("tourtype", "League")
                .put("amount", "100").put("loc", "2031-05-20").put("teams", list);
        return new JSONObject(api("POST", "organize/tournament", body.toString(), token)).getLong("tournament_id");
    }

    private static Tournaments.Tour last() {
        // Returns the tournament that comes last in the map's iteration order, or null when there
        // are none.
        Tournaments.Tour last = null;
        for (Tournaments.Tour t : Tournaments.tours.values()) last = t;
        return last;
    }

    /** The TOUR_INVITE that CreateTourActivity writes for an invited team's owner. */
    private static void invite(long tour, String name, long team, long owner) {
        FBNotification n = new FBNotification();
        n.setType("TOUR_INVITE");
        n.setTeamId(String.valueOf(tour));
        n.setTeamName(name);
        n.setTeam1Id(String.valueOf(team));
        n.setOwnerId(String.valueOf(owner));
        n.setMessage("Your team is invited to join the Tournament '" + name + "'.");
        // The invitation is written under the owner's node with a fresh pushed key, so invitations
        // written in turn are listed in that order.
        FirebaseDatabase.getInstance().getReference("Notification").child(String.valueOf(owner)).push().setValue(n);
    }

    /** Opens the tournament from the Tournaments tab. */
    private Activity openTour(Activity nav, String name) {
        // Goes through the Tournaments tab every time, so `nav` must be an activity that shows the
        // bottom navigation.
        tap(row(toursTab(nav), name));
        return next(nav);
    }

    /** In the group dialog on top: types the name, taps the team (if any) and saves. */
    private void group(String name, String team) {
        // Works on whichever dialog opened last, so the group dialog must already be on top.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.txtName)).setText(name);
        // Passing null skips ticking a team and saves the name alone.
        if (team != null) tap(row(d.findViewById(R.id.lstTeams), team));
        d.findViewById(R.id.btnSave).performClick();
        idle();
    }

    private static Tournaments.Group lastGroup() {
        Tournaments.Group last = null;
        // Like `last`, returns the last group in the map's order, or null when there are none.
        for (Tournaments.Group g : Tournaments.groups.values()) last = g;
        return last;
    }

    private static void choose(Spinner spinner, String item) {
        // Selects each item whose text equals `item`, so with duplicates the last one wins. If
        // nothing matches, the selection stays as it was.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (item.equals(spinner.getAdapter().getItem(i).toString())) spinner.setSelection(i);
    }

    private RecyclerView toursTab(Activity nav) {
        ((BottomNavigationView) nav.findViewById(R.id.navView)).setSelectedItemId(R.id.nav_teams);
        idle();
        TabLayout tabs = nav.findViewById(R.id.tabTeams);
        tabs.getTabAt(1).select();
        idle();
        return nav.findViewById(R.id.lstTours);
    }

    /** The row of the list that shows the text, once it is there. */
    private View row(RecyclerView list, String text) {
        // Waits for the row, then looks it up again, because the condition passed to `waitFor`
        // cannot return it.
        waitFor("a row with " + text, () -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        // Checks only the attached rows, but searches each row's whole view tree rather than fixed
        // ids.
        for (int i = 0; i < list.getChildCount(); i++)
            if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /**
     * Searches depth first for a TextView whose whole text equals `text`, case included, so "Q"
     * does not match "Pool Q".
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void tap(View row) {
        // Rows take taps on their `layMain` view, not on the row's root.
        tap(row, R.id.layMain);
    }

    private void tap(View row, int id) {
        // Idles after the click so the handler's work, such as starting a screen or opening a
        // dialog, happens before the caller checks for it.
        row.findViewById(id).performClick();
        idle();
    }
}
