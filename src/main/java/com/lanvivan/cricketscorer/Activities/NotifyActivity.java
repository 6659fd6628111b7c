/*
 * Shows the signed-in user's pending notifications, stored in the Firebase Realtime Database under
 * Notification/<userId>, in a list where a left swipe deletes an entry. onCreate builds the
 * RecyclerView, hands the notifications list to the adapter, cancels posted system notifications,
 * then registers this activity as the child listener for that path. onChildAdded and
 * onChildChanged keep the shared list in step with the database, keeping only entries whose
 * isAccepted is 0. onDestroy detaches the listener and takes the database offline, and it depends
 * on onCreate having set queryRef.
 */
package com.lanvivan.cricketscorer.Activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.lanvivan.cricketscorer.Adapter.NotifyAdapter;
import com.lanvivan.cricketscorer.Adapter.RecyclerItemTouchHelper;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyActivity extends AppCompatActivity implements ChildEventListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private RecyclerView lstMain;
    private FirebaseDatabase mFirebaseInstance;
    private Query queryRef;
    private NotifyAdapter notifyAdapter;
    /**
     * The adapter receives this same list object through its constructor and setNotificationList,
     * so the database callbacks and the adapter's removeItem act on one list.
     */
    private List<FBNotification> notifications = new ArrayList<>();
    /**
     * Set to 1 only when the launching intent carries the NOTIFICATION extra; onBackPressed uses
     * it to choose between opening NavActivity and finishing.
     */
    int isNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notify);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lstMain = findViewById(R.id.lstMain);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        lstMain.addItemDecoration(new DividerItemDecoration(lstMain.getContext(), DividerItemDecoration.VERTICAL));
        lstMain.setLayoutManager(mLayoutManager);
        lstMain.setItemAnimator(new DefaultItemAnimator());
        lstMain.setHasFixedSize(true);

        mFirebaseInstance = FirebaseDatabase.getInstance();

        notifyAdapter = new NotifyAdapter(notifications, this, mFirebaseInstance);
        lstMain.setAdapter(notifyAdapter);

        // The activity is the listener passed here, so a left swipe on a row ends up in onSwiped
        // below.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(lstMain);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted once the list is opened.
        notificationManager.cancelAll();

        isNotification = 0;
        if (getIntent().hasExtra("NOTIFICATION")){
            isNotification = 1;
        }
        getNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When opened through the NOTIFICATION extra, back starts NavActivity and this activity is
        // not finished; otherwise it simply finishes.
        if (isNotification == 1){
            Intent intent = new Intent(getApplicationContext(), NavActivity.class);
            startActivity(intent);
        }else {
            finish();
        }

    }

    private void getNotification(){

        mFirebaseInstance = FirebaseDatabase.getInstance();
        DatabaseReference firebase = mFirebaseInstance.getReference("Notification");
        Log.d("USERID", String.valueOf(PreferenceUtils.getUserId(getApplicationContext())));
        queryRef = firebase.child(String.valueOf(PreferenceUtils.getUserId(getApplicationContext())));
        // Firebase delivers onChildAdded once for each existing child and again for each child
        // added later, so this one call both loads and follows the list.
        queryRef.addChildEventListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balances the goOffline in onDestroy, because that call affects the shared database
        // instance, not just this screen.
        mFirebaseInstance.goOnline();
    }

    @Override
    protected void onDestroy() {
        lstMain.setAdapter(null);
        queryRef.removeEventListener(this);
        mFirebaseInstance.goOffline();
        super.onDestroy();
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        System.out.println(dataSnapshot.getValue());
        FBNotification notification = dataSnapshot.getValue(FBNotification.class);
        // An INFORMATION entry is shown only to its owner: with type INFORMATION, ownerId "7" and
        // a user id of 5, it is skipped. Entries of other types pass whatever their owner.
        if (TextUtils.equals("INFORMATION", notification.getType()) && !TextUtils.equals(String.valueOf(PreferenceUtils.getUserId(getApplicationContext())), notification.getOwnerId())){
            return;
        }
        notification.setKey(dataSnapshot.getKey());
        // Entries that already have a non-zero isAccepted are dropped here and never shown.
        if (notification.getIsAccepted() == 0){
            notifications.add(notification);
        }
        // The adapter gets back the same list, and the full refresh redraws every row.
        notifyAdapter.setNotificationList(notifications);
        notifyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
        System.out.println(dataSnapshot.getValue());
        FBNotification notification = dataSnapshot.getValue(FBNotification.class);
        notification.setKey(dataSnapshot.getKey());
        int i;
        // Drops any stored entry with the changed key before the fresh copy is added, so an entry
        // whose isAccepted becomes 1 leaves the list. A pending entry that changes moves to the
        // end.
        for (i = 0; i < notifications.size(); i++){
            if (TextUtils.equals(dataSnapshot.getKey(), notifications.get(i).getKey())){
                notifications.remove(i);
            }
        }
        if (notification.getIsAccepted() == 0){
            notifications.add(notification);
        }
        notifyAdapter.setNotificationList(notifications);
        notifyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof NotifyAdapter.NotifyViewHolder) {
            // position indexes the same list that the adapter shows, so it picks the swiped entry.
            FBNotification notification = notifications.get(position);
            Log.d("id", notification.getKey() + " Key");
            // Deletes the entry under the same path the query listens on. onChildRemoved is empty,
            // so the row is removed from the list only by the removeItem call that follows.
            mFirebaseInstance.getReference("Notification").child(String.valueOf(PreferenceUtils.getUserId(getApplicationContext()))).child(notification.getKey()).removeValue();
            notifyAdapter.removeItem(position);
        }
    }
}
