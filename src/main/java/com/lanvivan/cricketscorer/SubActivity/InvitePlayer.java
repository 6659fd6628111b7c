/*
 * Lets a team owner pick users from the server's user list and sends each one a team invitation
 * through Firebase Realtime Database. getUsers loads every user and hides the current members,
 * passed in as the PLAYERS extra, and the signed-in user. onSelect and onRemoveSelected move users
 * between searchPlayers, the adapter's current list and selPlayers. Selection stops once current
 * members plus chosen users reach 15. Users are matched by id through removeById.
 * sendInviteToPlayers writes one TEAM_INVITE record per chosen user under Notification/<player
 * id>/<push key>, then shows a dialog whose Close finishes the screen.
 */
package com.lanvivan.cricketscorer.SubActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lanvivan.cricketscorer.Adapter.SearchAdapter;
import com.lanvivan.cricketscorer.Adapter.SelectedAdapter;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.interfaces.SearchSelectListener;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Invites more players to an existing team (opened by the owner from ViewTeamActivity).
public class InvitePlayer extends AppCompatActivity implements SearchSelectListener {

    EditText txtSearch;
    TextView lblCount;
    Button btnInvite;
    RecyclerView lstSearch, lstSelected;
    SearchAdapter adapter;
    SelectedAdapter selAdapter;
    ProgressDialog dialog;

    /**
     * From the TEAM_ID extra, 0 when the extra is missing; stored as text in each notification.
     */
    private long teamId;
    private String teamName;
    /**
     * Ids of current members as strings, matched against String.valueOf(player.getId()) when
     * filtering the loaded users.
     */
    private ArrayList<String> players;

    public ArrayList<SearchPlayer> searchPlayers = new ArrayList<>();
    ArrayList<SearchPlayer> selPlayers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        teamId = getIntent().getLongExtra("TEAM_ID", 0);
        // String.valueOf turns a missing extra into the four-letter text "null", which would then
        // appear in the invitation message.
        teamName = String.valueOf(getIntent().getCharSequenceExtra("TEAM_NAME"));
        players = (ArrayList<String>) getIntent().getSerializableExtra("PLAYERS");
        // Replacing a missing list with an empty one lets the contains and size calls below run
        // without null checks.
        if (players == null)
            players = new ArrayList<>();
        setTitle("Invite Players");

        txtSearch = findViewById(R.id.txtSearch);
        lblCount = findViewById(R.id.lblCount);
        btnInvite = findViewById(R.id.btnInvite);
        lstSearch = findViewById(R.id.lstSearch);
        lstSelected = findViewById(R.id.lstSelected);

        lstSearch.setLayoutManager(new LinearLayoutManager(this));
        lstSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SearchAdapter(searchPlayers, this);
        lstSearch.setAdapter(adapter);

        lstSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selAdapter = new SelectedAdapter(selPlayers, this);
        lstSelected.setAdapter(selAdapter);
        lblCount.setText("0 Players Selected");

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written to Firebase unless at least one user is chosen.
                if (selPlayers.isEmpty()) {
                    Utils.showMessage(InvitePlayer.this, "Select at least one player.");
                    return;
                }
                sendInviteToPlayers();
            }
        });

        // Loading starts straight away; the list stays empty until the response arrives.
        getUsers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getUsers() {
        // The dialog is not cancelable, so the screen stays blocked until the success or error
        // listener dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // A plain GET with no auth headers; the body is expected to be a JSON array of users.
        String url = "https://api.example/clients/turf/public/api/showusers";
        Log.d("url", "server" + url);
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
        StringRequest request = new StringRequest(StringRequest.Method.GET, url,
                myReqSuccessListener(), createMyReqErrorListener());
        requestQueue.add(request);
    }

    private Response.Listener<String> myReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null)
                    dialog.dismiss();

                // Clearing before refilling keeps searchPlayers the same object the adapter was
                // built with.
                searchPlayers.clear();
                if (response != null) {
                    // Players already in the team and the owner himself cannot be invited.
                    String ownerId = String.valueOf(PreferenceUtils.getUserId(InvitePlayer.this));
                    for (SearchPlayer player : Arrays.asList(new Gson().fromJson(response, SearchPlayer[].class))) {
                        String id = String.valueOf(player.getId());
                        // For example, with members ["7", "12"] and owner id 3, users 3, 7 and 12
                        // are left out and the rest are listed.
                        if (!players.contains(id) && !id.equals(ownerId))
                            searchPlayers.add(player);
                    }
                }
                // Points the adapter back at the full list so filtering starts from every loaded
                // user.
                adapter.setSearchPlayers(searchPlayers);
                adapter.notifyDataSetChanged();
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                Utils.showVolleyError(InvitePlayer.this, error);
            }
        };
    }

    @Override
    public void onSelect(SearchPlayer player) {
        // The team holds at most 15 players, counting those already in it
        if (players.size() + selPlayers.size() >= 15) {
            // The check runs before adding; with 12 members, three selections are accepted and the
            // fourth is refused, since 12 + 3 reaches 15.
            Utils.showMessage(InvitePlayer.this, "Maximum Players reached.");
            return;
        }

        // The adapter shows either this full list or a filtered copy of it
        removeById(adapter.getSearchPlayers(), player);
        // When the adapter is already showing searchPlayers, the call above emptied it of this id
        // and this pass finds nothing.
        removeById(searchPlayers, player);
        adapter.notifyDataSetChanged();

        // The same object goes into selPlayers, so it can be matched by id when removed later.
        selPlayers.add(player);
        selAdapter.notifyDataSetChanged();
        lblCount.setText(selPlayers.size() + " Players Selected");
    }

    @Override
    public void onRemoveSelected(SearchPlayer player) {
        // Matched by id, so any entry with that id leaves the chosen list.
        removeById(selPlayers, player);
        selAdapter.notifyDataSetChanged();

        // Returned users go to the end of the list rather than back to their old place.
        searchPlayers.add(player);
        // Reference comparison: when the adapter's list is searchPlayers, the user was just added
        // and adding again would list it twice.
        if (adapter.getSearchPlayers() != searchPlayers)
            adapter.getSearchPlayers().add(player);
        adapter.notifyDataSetChanged();
        // The cap in onSelect counts selPlayers, so removing here frees a slot for another user.
        lblCount.setText(selPlayers.size() + " Players Selected");
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be checked; every
     * entry with the player's id is removed, not only the first.
     */
    private void removeById(List<SearchPlayer> list, SearchPlayer player) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == player.getId())
                list.remove(i);
        }
    }

    private void sendInviteToPlayers() {
        // Same TEAM_INVITE notification as CreateTeamActivity sends for a new team
        DatabaseReference notifyRef = FirebaseDatabase.getInstance().getReference("Notification");
        // Built once and shared by every notification in the loop.
        String notify_msg = PreferenceUtils.getUsername(InvitePlayer.this) +
                " has invited you to join their Team - " + teamName + ".\n";
        for (SearchPlayer player : selPlayers) {
            FBNotification notification = new FBNotification();
            notification.setTeamId(String.valueOf(teamId));
            notification.setTeamName(teamName);
            notification.setPlayerId(String.valueOf(player.getId()));
            notification.setPlayerName(player.getName());
            notification.setOwnerId(String.valueOf(PreferenceUtils.getUserId(InvitePlayer.this)));
            notification.setOwnerName(PreferenceUtils.getUsername(InvitePlayer.this));
            // Each invitation starts with both flags at 0.
            notification.setIsAccepted(0);
            notification.setIsReceived(0);
            notification.setMessage(notify_msg);
            notification.setType("TEAM_INVITE");

            // push().getKey() makes a unique, time-ordered key on the device without writing
            // anything; it is then used under the player's own node.
            String key = notifyRef.push().getKey();
            // setValue runs asynchronously and its outcome is not awaited, so the dialog below can
            // appear before the writes reach the server.
            notifyRef.child(String.valueOf(player.getId())).child(key).setValue(notification);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(InvitePlayer.this);
        // Reports the number of notifications queued, which is every chosen user.
        builder.setMessage("Invitation sent to " + selPlayers.size() + " Players.");
        builder.setCancelable(false);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }
}
