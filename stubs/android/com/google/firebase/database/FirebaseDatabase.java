// Stands in for the Firebase Realtime Database client: every instance reads and writes one tree
// held in this process (see Store), so all "devices" of a run share it.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private volatile boolean online = true;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // Only recorded: a client applies its own writes and fires its own listeners while offline,
    // and every "device" here is this one process.
    public void goOnline() {
        online = true;
    }

    public void goOffline() {
        online = false;
    }
}
