/*
 * Robolectric tests of the home shell that drive the app through AppTest's helpers. Each test
 * first creates users, teams, matches or tournaments through the backend replacement's routes,
 * then logs in and checks NavActivity's fragments, the activities its menu starts, and the home
 * carousels. Live matches skip the backend and are written straight into the realtime database
 * under LiveMatch as MatchStatus and ScoreSheet objects. Each test uses its own phone numbers and
 * names so that it does not collide with other tests' data in the shared store.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.Activities.NavActivity;
import com.lanvivan.cricketscorer.Activities.NotifyActivity;
import com.lanvivan.cricketscorer.FBModel.MatchStatus;
import com.lanvivan.cricketscorer.FBModel.ScoreSheet;
import com.lanvivan.cricketscorer.Fragments.HomeFragment;
import com.lanvivan.cricketscorer.Fragments.MatchFragment;
import com.lanvivan.cricketscorer.Fragments.TabFragments;
import com.lanvivan.cricketscorer.SubActivity.Matches.StartMatchActivity;
import com.lanvivan.cricketscorer.SubActivity.Matches.ViewMatchActivity;
import com.lanvivan.cricketscorer.SubActivity.Tournament.CreateTourActivity;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import backend.Store;

/** The home shell (NavActivity) and the home screen: featured carousels, live carousel, refer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    /**
     * Bottom-navigation clicks swap the fragment in navFrame, while menu items start separate
     * activities. The final launch() goes through the splash again without clearing preferences,
     * so the saved login must lead straight to NavActivity.
     */
    @Test
    public void navReachesEachPartAndTheSplashSkipsLoginOnceLoggedIn() throws Exception {
        newUser("Nila", "9400000101", "pw0101");
        NavActivity nav = (NavActivity) loginAs("9400000101", "pw0101");
        assertTrue(shown(nav) instanceof HomeFragment);
        click(nav, R.id.nav_matches);
        assertTrue(shown(nav) instanceof MatchFragment);
        click(nav, R.id.nav_teams);
        assertTrue(shown(nav) instanceof TabFragments);
        click(nav, R.id.nav_home);
        assertTrue(shown(nav) instanceof HomeFragment);
        assertEquals(NotifyActivity.class, open(nav, R.id.mnu_notify).getClass());
        Activity profile = open(nav, R.id.mnu_profile);
        // The profile screen fills its fields only after the backend answers, so a direct text
        // check would see an empty field.
        waitFor("the own profile", () -> "Nila".equals(text(profile, R.id.txtFName)));
        assertEquals(StartMatchActivity.class, open(nav, R.id.mnu_start_match).getClass());
        assertEquals(CreateTourActivity.class, open(nav, R.id.mnu_create_tour).getClass());
        assertEquals(NavActivity.class, launch().getClass());
    }

    @Test
    public void homeShowsFeaturedMatchesAndTournamentsOrTheServersError() throws Exception {
        String hari = newUser("Hari", "9400000201", "pw0201"), omar = newUser("Omar", "9400000202", "pw0202");
        // The array m holds the home team id, then the away team id, then the one match id.
        long[] m = matches(hari, omar, "Lions 201", "Tigers 202", 1);
        // The tournament lists only team m[1] but declares noofteams "2", and that declared count
        // is what the card shows.
        api("POST", "organize/tournament", new JSONObject().put("name", "Monsoon Cup 201").put("startingdate", today())
                .put("endingdate", LocalDate.now().plusDays(9).toString()).put("noofteams", "2").put("noofgroups", "1")
                .put("tourtype", "League").put("teams", new JSONArray().put(new JSONObject().put("team_id", String.valueOf(m[1])))).toString(), hari);
        Activity nav = loginAs("9400000201", "pw0201");
        // The progress bar is hidden once the dashboard reply has been handled, so the carousels
        // are ready after this wait.
        waitFor("the dashboard", () -> !nav.findViewById(R.id.progressBar).isShown());
        View match = card(nav, R.id.lstMatches);
        assertEquals("Lions 201", text(match, R.id.txtTeam1));
        assertEquals("Tigers 202", text(match, R.id.txtTeam2));
        // The match date carries only the day, so the time is expected to show as 12:00 AM.
        assertEquals("At Kochi\n" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MMM/yyyy", Locale.US)) + " 12:00 AM",
                text(match, R.id.txtVenue));
        View tour = card(nav, R.id.lstTournaments);
        assertEquals("Monsoon Cup 201", text(tour, R.id.txtName));
        assertEquals("2", text(tour, R.id.txtTeams));
        assertEquals("League", text(tour, R.id.txtType));
        assertEquals("Kochi", text(tour, R.id.txtVenue));
        // Once the token is gone from the server's store, the next dashboard request is rejected
        // with "Unauthenticated.". The app must then show that message in a dialog, leave the list
        // empty and hide the spinner.
        Store.tokens.remove(PreferenceUtils.getAccessToken(nav)); // the stored token has expired on the server
        Activity again = launch();
        waitFor("the server's message", () -> "Unauthenticated.".equals(dialogMessage()));
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.lstMatches)).getAdapter().getItemCount());
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void liveCarouselShowsFiveTossedMatchesWithScoresAndOpensThem() throws Exception {
        // Without this clear, live matches left by earlier tests in the same run would change the
        // carousel's count.
        FirebaseDatabase.getInstance().getReference("LiveMatch").removeValue(); // other tests' live matches
        String uma = newUser("Uma", "9400000301", "pw0301"), vik = newUser("Vik", "9400000302", "pw0302");
        long[] m = matches(uma, vik, "Kites 301", "Hawks 302", 7);
        DatabaseReference live = FirebaseDatabase.getInstance().getReference("LiveMatch");
        // Match m[2] is written untossed (toss "") and the other six are tossed by Kites 301. The
        // test expects the carousel to hold five of those six.
        for (int i = 0; i < 7; i++) live.child(String.valueOf(m[2 + i])).setValue(status(m, i == 0 ? "" : "Kites 301"));
        // Score sheets sit under LiveMatch/{matchId}/{teamId}, here for the first tossed match,
        // m[3].
        live.child(m[3] + "/" + m[0]).setValue(sheet("Kites 301", 120, 8, 60));
        live.child(m[3] + "/" + m[1]).setValue(sheet("Hawks 302", 30, 2, 15));
        Activity nav = loginAs("9400000301", "pw0301");
        RecyclerView list = nav.findViewById(R.id.lstLive);
        waitFor("the live matches", () -> list.getAdapter().getItemCount() == 5);
        View first = card(nav, R.id.lstLive);
        assertEquals("Kites 301", text(first, R.id.txtTeam1));
        assertEquals("Hawks 302", text(first, R.id.txtTeam2));
        // Runs and extras add up to the score, and balls become overs. So 120 + 8 = 128 with 60
        // balls gives "(10.0)", and 30 + 2 = 32 with 15 balls gives 2 overs 3 balls, "(2.3)".
        assertEquals("128 (10.0)", text(first, R.id.txtT1Score));
        assertEquals("32 (2.3)", text(first, R.id.txtT2Score));
        assertEquals("Toss won by Kites 301 and Elected to Bat First", text(first, R.id.txtVenue));
        first.findViewById(R.id.layMain).performClick();
        Intent opened = shadowOf(nav).peekNextStartedActivity();
        assertEquals(ViewMatchActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(m[3]), opened.getStringExtra("MATCH_ID"));
        // The status names Uma as organiser, and Uma is the one logged in, so the card opens the
        // match as organiser.
        assertTrue(opened.getBooleanExtra("IS_ORGANISER", false));
        Activity view = next(nav);
        // The toss text arrives from the database after the screen is built, and the view may not
        // exist yet.
        waitFor("the match's toss", () -> view.findViewById(R.id.txtToss) != null && "Kites 301".equals(text(view, R.id.txtToss)));
    }

    @Test
    public void referOpensTheShareChooser() throws Exception {
        newUser("Rita", "9400000401", "pw0401");
        Activity nav = loginAs("9400000401", "pw0401");
        click(nav, R.id.btnRefer);
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Cricket Scorer", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("TURF APP", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Fragment shown(NavActivity nav) {
        return nav.getSupportFragmentManager().findFragmentById(R.id.navFrame);
    }

    /**
     * Clicks an options-menu item through the shadow and returns the activity it started, created
     * and resumed.
     */
    private Activity open(Activity nav, int menuItem) {
        shadowOf(nav).clickMenuItem(menuItem);
        return next(nav);
    }

    /** The first card of a carousel, as laid out on the screen. */
    private View card(Activity a, int list) {
        // Items exist in the adapter before the RecyclerView lays them out, so the wait is on
        // laid-out children. Child 0 is the card shown first.
        RecyclerView rv = a.findViewById(list);
        waitFor("a card", () -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    /**
     * Reads a text view inside a card, whereas AppTest's version reads one inside an activity.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** Two teams ({home, away}) and n matches of theirs today, organised by the first user and accepted by the second. */
    private static long[] matches(String home, String away, String homeName, String awayName, int n) throws Exception {
        // The id layout is [0] home team, [1] away team, and [2] to [n+1] the match ids in
        // creation order.
        long[] ids = new long[n + 2];
        ids[0] = newTeam(home, homeName, "Kochi");
        ids[1] = newTeam(away, awayName, "Kochi");
        for (int i = 0; i < n; i++) {
            ids[2 + i] = new JSONObject(api("POST", "organize/match", new JSONObject().put("team_id", ids[0]).put("oppo", ids[1])
                    .put("matchdate", today()).put("overs", "20").put("city", "Kochi").toString(), home)).getLong("id");
            // The away user's GET okay/{id} accepts the match, as the opposing team would in the
            // app.
            api("GET", "okay/" + ids[2 + i], null, away);
        }
        return ids;
    }

    /** LiveMatch/{matchId} as ViewMatchActivity.startMatchLive writes it (toss "" before the toss). */
    private static MatchStatus status(long[] m, String toss) {
        MatchStatus s = new MatchStatus();
        s.setScorrer("");
        s.setStartDate(today());
        s.setStartTime("10:00 AM");
        s.setPlayingTeam(toss.isEmpty() ? "" : String.valueOf(m[0]));
        s.setToss(toss);
        s.setStatus(toss.isEmpty() ? "" : "Bat First");
        s.setInnings(1);
        s.setTeam1Id(String.valueOf(m[0]));
        s.setTeam2Id(String.valueOf(m[1]));
        s.setTeam1Name("Kites 301");
        s.setTeam2Name("Hawks 302");
        s.setOrganiserId(String.valueOf(Store.userByPhone("9400000301").id));
        return s;
    }

    /**
     * Player and bowler fields hold placeholder values ("0" ids, "-" names), since the carousel
     * shows only team totals.
     */
    private static ScoreSheet sheet(String team, int runs, int extras, int balls) {
        ScoreSheet s = new ScoreSheet();
        s.setTeamName(team);
        s.setRuns(runs);
        s.setExtras(extras);
        s.setBalls(balls);
        s.setPlayer1Id("0");
        s.setPlayer1Name("-");
        s.setPlayer2Id("0");
        s.setPlayer2Name("-");
        s.setBowlerId("0");
        s.setBowlerName("-");
        s.setStrikePlayer("1");
        return s;
    }
}
