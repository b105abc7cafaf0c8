// Stand-in for firebase-database (not served here): an in-memory tree in this process.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Runs the writes recorded with onDisconnect(), as the server does when this client drops. */
    public void goOffline() {
        repo.runDisconnectWrites();
    }

    /** Nothing to reconnect to: the tree is local. */
    public void goOnline() {
    }

    /** The tree lives in memory only. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }
}
