/*
 * Lists the phone's contacts, lets the user move them between a searchable list and a horizontal
 * strip of chosen ones, and texts each chosen number an invitation. onCreate wires both lists and
 * asks for READ_CONTACTS, then loadContacts fills searchPlayers from the contacts provider.
 * onSelect and onRemoveSelected move the same SearchPlayer objects between searchPlayers, the
 * adapter's current list and selPlayers. The invite button asks for SEND_SMS when needed.
 * onRequestPermissionsResult resumes loadContacts or sendInvites by request code, and sendInvites'
 * dialog finishes the screen when closed.
 */
package com.lanvivan.cricketscorer.SubActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Adapter.Contacts.ContactAdapter;
import com.lanvivan.cricketscorer.Adapter.SelectedAdapter;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.interfaces.SearchSelectListener;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;

// Invites people from the phone's contacts to the app by SMS (opened from CreateTeamActivity).
public class InviteContacts extends AppCompatActivity implements SearchSelectListener {

    /**
     * Request codes tell the two permission requests apart in onRequestPermissionsResult, so they
     * must stay distinct.
     */
    private static final int REQUEST_CONTACTS = 1;
    private static final int REQUEST_SMS = 2;

    EditText txtSearch;
    TextView lblCount;
    Button btnInvite;
    RecyclerView lstSearch, lstSelected;
    ContactAdapter adapter;
    SelectedAdapter selAdapter;

    /**
     * Full list of unselected contacts; the adapter may be showing a filtered copy of it instead
     * of this list.
     */
    public ArrayList<SearchPlayer> searchPlayers = new ArrayList<>();
    /**
     * Shared with selAdapter through its constructor, so each change must be followed by
     * selAdapter.notifyDataSetChanged().
     */
    ArrayList<SearchPlayer> selPlayers = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Invite Contacts");

        txtSearch = findViewById(R.id.txtSearch);
        lblCount = findViewById(R.id.lblCount);
        btnInvite = findViewById(R.id.btnInvite);
        lstSearch = findViewById(R.id.lstSearch);
        lstSelected = findViewById(R.id.lstSelected);

        lstSearch.setLayoutManager(new LinearLayoutManager(this));
        lstSearch.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ContactAdapter(searchPlayers, this);
        lstSearch.setAdapter(adapter);

        lstSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selAdapter = new SelectedAdapter(selPlayers, this);
        lstSelected.setAdapter(selAdapter);
        lblCount.setText("0 Contacts Selected");

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the adapter's filter on the typed text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes before the permission check, so nothing prompts for
                // SEND_SMS when no contact is chosen.
                if (selPlayers.isEmpty()) {
                    Utils.showMessage(InviteContacts.this, "Select at least one contact.");
                    return;
                }
                // With permission already granted the SMS go out now; otherwise sendInvites runs
                // later, from onRequestPermissionsResult, only if the user grants it.
                if (ContextCompat.checkSelfPermission(InviteContacts.this, Manifest.permission.SEND_SMS)
                        == PackageManager.PERMISSION_GRANTED) {
                    sendInvites();
                } else {
                    ActivityCompat.requestPermissions(InviteContacts.this,
                            new String[]{Manifest.permission.SEND_SMS}, REQUEST_SMS);
                }
            }
        });

        // Until READ_CONTACTS is granted, the list stays empty because loadContacts is never
        // called.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied; only index
        // 0 is read because each request asks for a single permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CONTACTS) {
            if (granted)
                loadContacts();
            else
                Utils.showMessage(this, "Permission to read contacts is required.");
        } else if (requestCode == REQUEST_SMS) {
            if (granted)
                sendInvites();
            else
                Utils.showMessage(this, "Permission to send SMS is required.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // One entry per phone number, named after its contact
    private void loadContacts() {
        // Clearing first keeps a second load, for example after a late permission grant, from
        // duplicating every contact.
        searchPlayers.clear();
        // Queries phone-number rows rather than contacts, with no selection so all rows come back,
        // sorted by display name; a contact with two numbers yields two entries.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            // getColumnIndex gives -1 for a column the cursor lacks; only the photo column is
            // checked for that below.
            int nameCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int photoCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
            while (cursor.moveToNext()) {
                String number = cursor.getString(numberCol);
                // Rows without a number are skipped since there is nothing to text.
                if (number == null)
                    continue;
                String name = cursor.getString(nameCol);
                SearchPlayer contact = new SearchPlayer();
                // An unnamed number is listed under the number itself, e.g. a row with no name and
                // number 555-0100 shows as "555-0100".
                contact.setName(name != null ? name : number);
                contact.setNumber(number);
                if (photoCol >= 0)
                    contact.setImgUrl(cursor.getString(photoCol));
                searchPlayers.add(contact);
            }
            // The cursor is closed only after the loop has read every row.
            cursor.close();
        }
        // Handing the refilled list back makes later filtering start from every contact.
        adapter.setSearchPlayers(searchPlayers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelect(SearchPlayer player) {
        // Contacts have no id: the adapters hand back the same objects, so they are removed as such.
        // The adapter shows either this full list or a filtered copy of it.
        adapter.getSearchPlayers().remove(player);
        // When the adapter is showing searchPlayers itself, the first remove already took the
        // object out and this one finds nothing.
        searchPlayers.remove(player);
        adapter.notifyDataSetChanged();

        selPlayers.add(player);
        selAdapter.notifyDataSetChanged();
        // For example, after three taps the label reads "3 Contacts Selected".
        lblCount.setText(selPlayers.size() + " Contacts Selected");
    }

    @Override
    public void onRemoveSelected(SearchPlayer player) {
        selPlayers.remove(player);
        selAdapter.notifyDataSetChanged();

        // The contact goes back at the end, not in name order, so it sits below the others until
        // the list is reloaded.
        searchPlayers.add(player);
        // Reference comparison: when the adapter's list is searchPlayers, the line above already
        // added the contact and adding again would show it twice.
        if (adapter.getSearchPlayers() != searchPlayers)
            adapter.getSearchPlayers().add(player);
        adapter.notifyDataSetChanged();
        lblCount.setText(selPlayers.size() + " Contacts Selected");
    }

    // Sends every selected contact an SMS inviting him to the app
    private void sendInvites() {
        // The same text, the user's name plus the app name, goes to every contact.
        String message = PreferenceUtils.getUsername(this) + " has invited you to join "
                + getString(R.string.app_name) + ".";
        int sent = 0;
        SmsManager smsManager = SmsManager.getDefault();
        for (SearchPlayer contact : selPlayers) {
            try {
                // With no sent or delivery intents, a successful call only means the message was
                // handed to SmsManager, not that it arrived.
                smsManager.sendTextMessage(contact.getNumber(), null, message, null, null);
                sent++;
            } catch (Exception e) {
                Log.e("SMS", e.toString());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(InviteContacts.this);
        // For example, with four contacts chosen and one send throwing, the dialog reads
        // "Invitation sent to 3 Contacts."
        builder.setMessage("Invitation sent to " + sent + " Contacts.");
        // Not cancelable, so the only way out is Close, which also finishes this screen.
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
