/*
 * Robolectric tests that drive the app's team screens end to end: the team list and its search,
 * creating and editing a team, removing and inviting players, inviting phone contacts, answering
 * invitations and a player's profile. Each test first seeds users, teams and matches through the
 * inherited helpers and the backend's `api` endpoints, then logs in and walks the screens, taking
 * each newly started screen with `next`. Assertions check both what the views show and what landed
 * in the in-memory backend maps (`Store`, `Teams`) and in the realtime database's `Notification`
 * nodes. The static phone counter and the phone-suffixed names keep the tests' data apart, since
 * the stores are shared across tests.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.Activities.NotifyActivity;
import com.lanvivan.cricketscorer.Activities.ViewProfileActivity;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.SubActivity.InviteContacts;
import com.lanvivan.cricketscorer.SubActivity.InvitePlayer;
import com.lanvivan.cricketscorer.SubActivity.Team.CreateTeamActivity;
import com.lanvivan.cricketscorer.SubActivity.Team.ViewTeamActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.Store;
import backend.Teams;

/** Teams, players, team invitations and player profiles, from the app's start. */
public class TeamsTest extends AppTest {
    /**
     * Counter behind `phone()`, shared by every test in the class, so no two calls in a run hand
     * out the same number.
     */
    private static int phones;

    /**
     * Prefixes "931" to the next counter value, zero-padded to seven digits: the first call gives
     * "9310000001", the second "9310000002". Past 9999999 the padding no longer caps the width,
     * and the number grows to eleven digits.
     */
    private static String phone() {
        return String.format("931%07d", ++phones);
    }

    /**
     * Maps a login token to the stored user's numeric id, which the endpoints and notification
     * checks use in place of the token.
     */
    private static long id(String token) {
        return Store.userOfToken(token).id;
    }

    /** The user joins the team as an accepted invitation does; JSON written with ' for ". */
    private static void join(long team, String token) throws Exception {
        // Sends the accepted-invitation request for `team`. With team 5 and a user id of 12, the
        // body sent is {"players_id":12}, posted to "py/5".
        api("POST", "py/" + team, json("{'players_id':" + id(token) + "}"), token);
    }

    /**
     * Lets JSON be written inside Java strings without escapes. Every ' becomes ", so a value
     * cannot carry a literal apostrophe.
     */
    private static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Logs in and opens the Teams tab. */
    private Activity teamsTab(String phone) {
        // "secret1" is the password that every test in this class registers its users with.
        Activity nav = loginAs(phone, "secret1");
        ((BottomNavigationView) nav.findViewById(R.id.navView)).setSelectedItemId(R.id.nav_teams);
        // The list is looked up only after the tab switch has put the Teams content in place;
        // before then `findViewById` returns null.
        waitFor("the Teams tab", () -> nav.findViewById(R.id.lstTeams) != null);
        return nav;
    }

    /** The row of a list that shows the text (title or name). */
    private View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        // The condition passed to `waitFor` cannot hand the view back, so the row is found a
        // second time once it is known to be there.
        waitFor(text + " listed", () -> find(list, text) != null);
        return find(list, text);
    }

    /**
     * Scans only the rows the RecyclerView currently has attached, not every adapter item. A row
     * matches when its `txtTitle` or `txtName` equals the text exactly, case included. Returns the
     * first match in child order, or null.
     */
    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            for (int id : new int[]{R.id.txtTitle, R.id.txtName}) {
                TextView t = v.findViewById(id);
                if (t != null && t.getText().toString().equals(text)) return v;
            }
        }
        return null;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private void longPress(View v) {
        // Both events share this down time. The main looper is then advanced a full second, which
        // is longer than the platform's long-press timeout, so the view's pending long-click runs
        // before the finger is lifted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Types the start of a place and takes the first suggestion of the list that drops down. */
    private void pick(Activity a, int id, String typed) {
        AutoCompleteTextView v = a.findViewById(id);
        ((ShadowViewRootImpl) Shadow.extract(v.getViewRootImpl())).callWindowFocusChanged(true);
        v.requestFocus();
        v.setText(typed);
        // Waits until the adapter's first suggestion starts with the typed text. Otherwise,
        // results left over from an earlier field or query could be taken.
        waitFor("suggestions for " + typed, () -> v.getAdapter() != null && v.getAdapter().getCount() > 0
                && v.getAdapter().getItem(0).toString().startsWith(typed));
        v.showDropDown();
        idle();
        // Selects the first row, and `performCompletion` then replaces the typed start with that
        // suggestion. For example, "Ind" becomes "India", as the saved team shows later.
        v.setListSelection(0);
        idle();
        v.performCompletion();
    }

    /** The user taps the image, chooses Gallery and picks a picture there. */
    private void pickImage(Activity a) throws Exception {
        // Writes a real 8x8 PNG to a temp file, so the screen has a decodable image to read from
        // the returned Uri.
        File png = File.createTempFile("team", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ComponentName app = new ComponentName("gallery.example", "gallery.example.Gallery");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
        click(a, R.id.imgUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Delivers the picture as the result of the request the screen started. The result goes to
        // the started request whose intent matches `gallery`, so its action and type must match
        // what the app sent.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    private static int count(RecyclerView list) {
        // Counts every adapter item, including rows that are not attached; `find` sees only
        // attached ones.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void teamsListShowsMyTeamsFirstSearchesAndOpensThem() throws Exception {
        // The team names get the phone numbers appended, so the searches below match only this
        // test's teams.
        String me = phone(), other = phone();
        String mine = newUser("Arun", me, "secret1"), theirs = newUser("Bala", other, "secret1");
        newTeam(theirs, "Chennai Kings" + other, "Chennai");
        newTeam(mine, "Kochi Tuskers" + me, "Kochi");
        Activity nav = teamsTab(me);
        View myTeam = row(nav, R.id.lstTeams, "Kochi Tuskers" + me);
        RecyclerView list = nav.findViewById(R.id.lstTeams);
        // The user's own team is created second, yet it must be the first row.
        assertEquals("my teams first", list.getChildAt(0), myTeam);

        // The lower-case query "chennai" must still match the other user's team, and the own team
        // must drop out of the list.
        type(nav, R.id.txtSearchTeam, "chennai");
        waitFor("the search", () -> find(list, "Kochi Tuskers" + me) == null);
        row(nav, R.id.lstTeams, "Chennai Kings" + other).performClick();
        ViewTeamActivity view = next(nav);
        waitFor("the team's players", () -> view.getTitle().toString().equals("Chennai Kings" + other));
        // The add button stays hidden, because the viewer does not own this team.
        assertEquals(View.GONE, view.findViewById(R.id.fabAdd).getVisibility());
        longPress(row(nav, R.id.lstTeams, "Chennai Kings" + other));
        // A long press on a team the user does not own starts nothing.
        assertNull("not the owner: no edit", shadowOf(nav).getNextStartedActivity());

        type(nav, R.id.txtSearchTeam, "tuskers" + me);
        longPress(row(nav, R.id.lstTeams, "Kochi Tuskers" + me));
        // On the user's own team, a long press starts the create screen in edit mode, and it
        // starts nothing besides.
        assertEquals(CreateTeamActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        assertNull("the long press opens only the edit screen", shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void createTeamSavesItAndInvitesTheSelectedPlayers() throws Exception {
        String me = phone();
        newUser("Deepak", me, "secret1");
        // Seven candidate players. Their names share the suffix "-" plus the owner's phone, so one
        // query can list all of them.
        long[] players = new long[7];
        for (int i = 0; i < 7; i++) players[i] = id(newUser("Pl" + i + "-" + me, phone(), "secret1"));
        Activity nav = teamsTab(me);
        click(nav, R.id.btnCreateTeam);
        CreateTeamActivity create = next(nav);
        click(create, R.id.btnAddPlayer);
        // Adding players with an empty form lists every missing field instead.
        assertEquals("Name\nCountry\nState\nCity\nPincode", dialogMessage());

        type(create, R.id.txtName, "Royals" + me);
        pick(create, R.id.txtCountry, "Ind");
        pick(create, R.id.txtState, "Ker");
        pick(create, R.id.txtCity, "Ko");
        type(create, R.id.txtPincode, "682001");
        pickImage(create);
        click(create, R.id.btnAddPlayer);
        // Once all the fields are filled, the same button opens the player-search panel.
        assertEquals(View.VISIBLE, create.findViewById(R.id.layAddPlayer).getVisibility());
        RecyclerView search = create.findViewById(R.id.lstSearch);
        waitFor("the users", () -> search.getChildCount() > 0);
        // Tapping a search row moves that user into the selected strip, and tapping them there
        // moves them back. The search count must come back to what it was, with no user lost or
        // listed twice.
        int users = count(search);
        View first = search.getChildAt(0);
        first.performClick();
        row(create, R.id.lstSelected, ((TextView) first.findViewById(R.id.txtName)).getText().toString()).performClick();
        assertEquals("a player taken out of the strip is listed once again", users, count(search));

        // A query by the fourth player's mobile number must narrow the list to exactly that one
        // user.
        type(create, R.id.txtSearch, Store.users.get(players[3]).phone);
        waitFor("the search by mobile", () -> count(search) == 1);
        type(create, R.id.txtSearch, "-" + me);
        waitFor("the search by name", () -> count(search) == 7);
        // Selects the players with indexes 0 to 4, which is five, one short of the minimum.
        for (int i = 0; i < 5; i++) row(create, R.id.lstSearch, "Pl" + i + "-" + me + " Player").performClick();
        click(create, R.id.btnSave);
        assertEquals("Minimum 6 Players should be selected.", dialogMessage());
        // Adding index 5 makes six; taking index 2 out makes five again; the next row check
        // confirms index 2 is back in the search list; adding index 6 makes six. The final
        // selection is indexes 0, 1, 3, 4, 5 and 6.
        row(create, R.id.lstSearch, "Pl5-" + me + " Player").performClick();
        row(create, R.id.lstSelected, "Pl2-" + me + " Player").performClick();
        row(create, R.id.lstSearch, "Pl2-" + me + " Player");
        row(create, R.id.lstSearch, "Pl6-" + me + " Player").performClick();
        assertEquals("6 Players Selected", text(create, R.id.lblCount));
        click(create, R.id.btnSave);
        waitFor("the team saved", () -> "Team Created Successfully.".equals(dialogMessage()));

        Teams.Team team = Teams.teams.values().stream().filter(t -> t.name.equals("Royals" + me)).findFirst().get();
        // The picked suggestions were saved in full ("India", "Kerala", "Kochi"), not the typed
        // starts.
        assertEquals("India Kerala Kochi 682001", team.country + " " + team.state + " " + team.city + " " + team.pin);
        assertTrue(team.image.startsWith("uploads/teams/"));
        for (int i = 0; i < 7; i++) {
            List<FBNotification> invites = notifications(players[i]);
            // Each selected player has exactly one TEAM_INVITE, naming this team's id and name and
            // their own id. The deselected player, index 2, has none.
            assertEquals(i == 2 ? 0 : 1, invites.size());
            if (i != 2) {
                assertEquals("TEAM_INVITE " + team.id + " Royals" + me + " " + players[i], invites.get(0).getType() + " "
                        + invites.get(0).getTeamId() + " " + invites.get(0).getTeamName() + " " + invites.get(0).getPlayerId());
            }
        }
    }

    @Test
    public void editingATeamUpdatesTheSameTeam() throws Exception {
        String me = phone();
        long id = newTeam(newUser("Eswar", me, "secret1"), "Edit Eleven" + me, "Kochi");
        Activity nav = teamsTab(me);
        type(nav, R.id.txtSearchTeam, "Edit Eleven" + me);
        longPress(row(nav, R.id.lstTeams, "Edit Eleven" + me));
        CreateTeamActivity edit = next(nav);
        // The edit form opens filled with the stored team's name, place and pin.
        assertEquals("Edit Eleven" + me + " India Kerala Kochi 682001", text(edit, R.id.txtName) + " " + text(edit, R.id.txtCountry)
                + " " + text(edit, R.id.txtState) + " " + text(edit, R.id.txtCity) + " " + text(edit, R.id.txtPincode));
        type(edit, R.id.txtName, "Edited Eleven" + me);
        type(edit, R.id.txtCity, "Thrissur");
        int teams = Teams.teams.size();
        // In edit mode this button saves the team, and the success message is the same one that
        // creation shows.
        click(edit, R.id.btnAddPlayer);
        waitFor("the team saved", () -> "Team Created Successfully.".equals(dialogMessage()));
        // The number of teams is unchanged and the same id holds the new name and city: the edit
        // updated the team in place rather than adding one.
        assertEquals(teams, Teams.teams.size());
        assertEquals("Edited Eleven" + me + " Thrissur", Teams.teams.get(id).name + " " + Teams.teams.get(id).city);
    }

    @Test
    public void theOwnerRemovesAPlayerAndInvitesOthers() throws Exception {
        String me = phone();
        String owner = newUser("Ganesh", me, "secret1");
        String hari = newUser("Hari-" + me, phone(), "secret1"), imran = newUser("Imran-" + me, phone(), "secret1");
        String jai = newUser("Jai-" + me, phone(), "secret1");
        long team = newTeam(owner, "Falcons" + me, "Kochi");
        // The team now has three players: the owner and two who joined.
        join(team, hari);
        join(team, jai);
        Activity nav = teamsTab(me);
        type(nav, R.id.txtSearchTeam, "Falcons" + me);
        row(nav, R.id.lstTeams, "Falcons" + me).performClick();
        ViewTeamActivity view = next(nav);
        RecyclerView players = view.findViewById(R.id.lstMain);
        longPress(row(view, R.id.lstMain, "Hari-" + me + " Player"));
        // On a player's row, a long press opens no profile and asks to confirm the removal
        // instead.
        assertNull("the long press opens no profile", shadowOf(view).getNextStartedActivity());
        assertEquals("Are you sure to remove ?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the removal", () -> "Player removed from the team.".equals(dialogMessage()));
        // Two players are left, the owner and the other joined player, and the backend list keeps
        // them in joining order.
        assertEquals(2, count(players));
        assertEquals(List.of(id(owner), id(jai)), Teams.teams.get(team).players);
        assertTrue(overHttps("removeplayer/"));

        click(view, R.id.fabAdd);
        InvitePlayer invite = next(view);
        waitFor("the users", () -> !ShadowDialog.getLatestDialog().isShowing());   // typed once they are listed
        type(invite, R.id.txtSearch, "-" + me);
        RecyclerView users = invite.findViewById(R.id.lstSearch);
        // The query matches all three users with the phone suffix. The player still in the team
        // must be left out, and the removed one is listed again, so two remain.
        waitFor("the users not in the team", () -> count(users) == 2 && find(users, "Jai-" + me + " Player") == null);
        row(invite, R.id.lstSearch, "Imran-" + me + " Player").performClick();
        assertEquals("1 Players Selected", text(invite, R.id.lblCount));
        click(invite, R.id.btnInvite);
        assertEquals("Invitation sent to 1 Players.", dialogMessage());
        FBNotification sent = notifications(id(imran)).get(0);
        assertEquals("TEAM_INVITE " + team + " Falcons" + me + " " + id(imran), sent.getType() + " " + sent.getTeamId()
                + " " + sent.getTeamName() + " " + sent.getPlayerId());
    }

    @Test
    public void invitingContactsSendsEachSelectedOneAnSms() throws Exception {
        String me = phone();
        newUser("Jose", me, "secret1");
        // Three fake contacts are served for `Phone.CONTENT_URI`, and the two permissions are
        // granted up front, so the contact screen can read the contacts and send SMS without a
        // permission prompt.
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(List.of(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI));
        contacts.setResults(new Object[][]{{"Kiran", "9847000001", null}, {"Latha", "9847000002", null}, {"Manu", "9847000003", null}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Activity nav = teamsTab(me);
        click(nav, R.id.btnCreateTeam);
        CreateTeamActivity create = next(nav);
        // The same text goes in every field, enough to get past the empty-field check and open the
        // player panel.
        for (int field : new int[]{R.id.txtName, R.id.txtCountry, R.id.txtState, R.id.txtCity, R.id.txtPincode}) type(create, field, "Sharks");
        click(create, R.id.btnAddPlayer);
        click(create, R.id.btnInviteContact);
        InviteContacts invite = next(create);
        RecyclerView list = invite.findViewById(R.id.lstSearch);
        waitFor("the contacts", () -> count(list) == 3);
        // The lower-case "kir" must match the capitalised contact name.
        type(invite, R.id.txtSearch, "kir");
        waitFor("the search by name", () -> count(list) == 1);
        row(invite, R.id.lstSearch, "Kiran").performClick();
        // A search by number must find a contact too; the second pick is made this way.
        type(invite, R.id.txtSearch, "9847000003");
        row(invite, R.id.lstSearch, "Manu").performClick();
        assertEquals("2 Contacts Selected", text(invite, R.id.lblCount));
        click(invite, R.id.btnInvite);
        assertEquals("Invitation sent to 2 Contacts.", dialogMessage());
        // Only the last SMS is inspected. It went to the contact selected second and carries the
        // inviting user's name.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9847000003: Jose has invited you to join Cricket Scorer.", sms.getDestinationAddress() + ": " + sms.getText());
    }

    /** A team invitation in the realtime database, as CreateTeamActivity and InvitePlayer write it. */
    private static void invite(long team, String teamName, String owner, long player) {
        // Written to the same path and with the same fields that the app's screens write, so the
        // notification screen reads it as a real invitation. The owner name is fixed, and it
        // matches the owner that the only caller registers.
        FBNotification n = new FBNotification();
        n.setType("TEAM_INVITE");
        n.setTeamId(String.valueOf(team));
        n.setTeamName(teamName);
        n.setPlayerId(String.valueOf(player));
        n.setPlayerName(Store.users.get(player).fname + " Player");
        n.setOwnerId(String.valueOf(id(owner)));
        n.setOwnerName("Pradeep Player");
        n.setMessage("Pradeep Player has invited you to join their Team - " + teamName + ".\n");
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Notification").child(String.valueOf(player));
        // `push()` generates a new time-ordered key, and the notification is stored under it.
        // Invitations written one after another therefore keep their order.
        ref.child(ref.push().getKey()).setValue(n);
    }

    /** The user's notifications screen, opened from the menu. */
    private NotifyActivity notifications(Activity nav) {
        // Opens the screen from the menu of whichever logged-in activity is given; the overload
        // taking an id reads the database instead.
        shadowOf(nav).clickMenuItem(R.id.mnu_notify);
        return next(nav);
    }

    @Test
    public void invitedPlayersAcceptOrRejectAndTheOwnerSwipesTheNewsAway() throws Exception {
        String me = phone(), naveen = phone();
        String owner = newUser("Pradeep", me, "secret1");
        long player = id(newUser("Naveen", naveen, "secret1"));
        long panthers = newTeam(owner, "Panthers" + me, "Kochi"), cobras = newTeam(owner, "Cobras" + me, "Kochi");
        // Both invitations go to the same player, first for one team and then for the other.
        invite(panthers, "Panthers" + me, owner, player);
        invite(cobras, "Cobras" + me, owner, player);
        NotifyActivity invites = notifications(loginAs(naveen, "secret1"));
        // Rejecting the second invitation removes its row from the screen.
        row(invites, R.id.lstMain, "JOIN TEAM - Cobras" + me).findViewById(R.id.btnReject).performClick();
        assertEquals(1, count(invites.findViewById(R.id.lstMain)));
        // The rejection stays in the database at index 1, the second one pushed, with `isAccepted`
        // set to -1.
        assertEquals(-1, notifications(player).get(1).getIsAccepted());
        row(invites, R.id.lstMain, "JOIN TEAM - Panthers" + me).findViewById(R.id.btnAccept).performClick();
        // Accepting the other invitation opens that team's screen, and the player is now listed
        // there.
        waitFor("the team shown", () -> shadowOf(invites).peekNextStartedActivity() != null);
        ViewTeamActivity team = next(invites);
        row(team, R.id.lstMain, "Naveen Player");
        // The new player is appended after the owner.
        assertEquals(List.of(id(owner), player), Teams.teams.get(panthers).players);
        // Only one of the player's two notifications is left in the database.
        assertEquals(1, notifications(player).size());

        // The owner logs in, and the notification screen must show the acceptance news under the
        // player's name.
        NotifyActivity news = notifications(loginOnNewPhone(me, "secret1"));
        // Takes the key of the first notification under the owner's node, to change that entry
        // directly in the database.
        String key = ((java.util.Map<?, ?>) node("Notification/" + id(owner))).keySet().iterator().next().toString();
        FirebaseDatabase.getInstance().getReference("Notification/" + id(owner) + "/" + key + "/isReceived").setValue(1); // changed remotely, still pending
        idle();
        View row = row(news, R.id.lstMain, "Naveen Player");
        assertEquals("Naveen Player accepted your invitation and joined your team 'Panthers" + me + "'",
                ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        RecyclerView list = news.findViewById(R.id.lstMain);
        // The swipe starts 10 px inside the list's right edge, halfway down the row.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each step taking x a tenth of the way toward 0. For a 1000 px
        // list, x goes 990, 891, 792 and so on, reaching 0 on the tenth move: a full left swipe.
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - x * i / 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 0, y, 0));
        // Lets the swipe's animation and its handler finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The swipe removes both the row and the stored notification.
        assertEquals(0, count(list));
        assertEquals(0, notifications(id(owner)).size());
    }

    /** The profile's rows of a list, "head value" each. */
    private static String rows(Activity profile, int listId) {
        // Reads only the attached rows, each as "head value;", e.g. "Role Batsman;". This is
        // enough for the short lists checked here.
        RecyclerView list = profile.findViewById(listId);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.txtHead)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.txtValue)).getText()).append(';');
        }
        return b.toString();
    }

    @Test
    public void aPlayersProfileShowsHisInfoFiguresAwardsAndMatches() throws Exception {
        String me = phone();
        String rafi = newUser("Rafi-" + me, phone(), "secret1"), home = newUser("Suresh", phone(), "secret1"), away = newUser("Tom", me, "secret1");
        long t1 = newTeam(home, "Lions" + me, "Kochi"), t2 = newTeam(away, "Bulls" + me, "Kochi"), p = id(rafi);
        join(t1, rafi);
        // The home owner organises a match against the away team, the away owner accepts it, and
        // the match is made live. The scorecard then records the player batting for the home team
        // and bowling with the away team's id, and the match is taken off live.
        long match = new JSONObject(api("POST", "organize/match", json("{'team_id':" + t1 + ",'oppo':" + t2
                + ",'matchdate':'2024-05-01','overs':'5','city':'Kochi'}"), home)).getLong("id");
        api("GET", "okay/" + match, null, away);
        api("POST", "makelive/" + match, null, home);
        api("POST", "scorecard", json("{'organize_id':'" + match + "','team1':'" + t1 + "','team2':'" + t2 + "','t1score':'120',"
                + "'t1wickets':'4','t2team1':'98','t2wickets':'9','winner':'" + t1 + "','batsman':[{'user_id':'" + p + "','team_id':'" + t1
                + "','score':'64','ballfaced':'40','fours':'6','sixes':'2'}],'bowler':[{'user_id':'" + p + "','team_id':'" + t2
                + "','overs':'3','wickets':'2','runs':'18'}]}"), home);
        api("POST", "notlive/" + match, null, home);

        Activity nav = teamsTab(me);
        type(nav, R.id.txtSearchTeam, "Lions" + me);
        row(nav, R.id.lstTeams, "Lions" + me).performClick();
        ViewTeamActivity lions = next(nav);
        row(lions, R.id.lstMain, "Rafi-" + me + " Player").performClick();
        ViewProfileActivity profile = next(lions);
        waitFor("the profile", () -> ("Rafi-" + me + " Player").equals(text(profile, R.id.txtProfileName)));
        // The profile's figures come from that one scorecard: 64 runs off 40 balls give a strike
        // rate of 64 / 40 × 100 = 160.00, and 64 counts as one half century but no century.
        assertTrue(rows(profile, R.id.lstInfo).startsWith("Role Batsman;"));
        assertTrue(rows(profile, R.id.lstBatting).startsWith("Total Runs 64;Fours 6;Sixes 2;Centuries 0;Half Centuries 1;Strike Rate 160.00;High Score 64;"));
        // 18 runs over 3 overs give an economy of 6.00, and the best bowling reads wickets/runs as
        // 2/18.
        assertEquals("Total Wickets 2;Economy 6.00;Best Bowling 2/18;Hat-tricks 0;", rows(profile, R.id.lstBowling));
        assertEquals("Man of the Match 1;", rows(profile, R.id.lstAwards));
        View played = ((RecyclerView) profile.findViewById(R.id.lstProfileMatches)).getChildAt(0);
        // The first match row shows both teams with their runs/wickets, 120/4 and 98/9.
        assertEquals("Lions" + me + " 120/4 Bulls" + me + " 98/9", ((TextView) played.findViewById(R.id.txtTeam1)).getText() + " "
                + ((TextView) played.findViewById(R.id.txtT1Score)).getText() + " " + ((TextView) played.findViewById(R.id.txtTeam2)).getText()
                + " " + ((TextView) played.findViewById(R.id.txtT2Score)).getText());

        // The away owner is the one logged in, so the add button shows on their own team. It leads
        // to the same profile through the invite search's view button.
        type(nav, R.id.txtSearchTeam, "Bulls" + me);
        row(nav, R.id.lstTeams, "Bulls" + me).performClick();
        ViewTeamActivity bulls = next(nav);
        click(bulls, R.id.fabAdd);
        InvitePlayer search = next(bulls);
        waitFor("the users", () -> !ShadowDialog.getLatestDialog().isShowing());   // typed once they are listed
        type(search, R.id.txtSearch, "Rafi-" + me);
        row(search, R.id.lstSearch, "Rafi-" + me + " Player").findViewById(R.id.btnView).performClick();
        ViewProfileActivity same = next(search);
        waitFor("the profile", () -> ("Rafi-" + me + " Player").equals(text(same, R.id.txtProfileName)));
        // Both ways of opening the profile must show the same batting figures.
        assertEquals(rows(profile, R.id.lstBatting), rows(same, R.id.lstBatting));
    }
}
