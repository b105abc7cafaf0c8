/*
 * Marks the current user as present in a call and waits for the partner to be present. connect
 * writes the partner's id under the user's own key and registers a server-side removal for a
 * dropped connection. disconnect cancels that pending removal and deletes the key at once. listen
 * watches the partner's key, fires once when it names this user, then stops itself. In the
 * Singleton scope one watched reference is shared by every caller, and each listen replaces the
 * one before.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Presence in a call: "API_CALL/Signaling/online/<uid>" holds the id of the user that uid is
 * ready to talk to. It goes away when uid leaves the call or loses the database.
 */
@Singleton
public class FirebaseSignalingOnline {
    static final String PATH = "API_CALL/Signaling/online";

    private final DatabaseReference root;
    private DatabaseReference listenedRef;
    private ValueEventListener valueListener;

    @Inject
    public FirebaseSignalingOnline(FirebaseDatabase firebaseDatabase) {
        root = firebaseDatabase.getReference(PATH);
    }

    public void connect(String myId, String userId) {
        DatabaseReference ref = root.child(myId);
        // The removal is registered before the write, so the presence entry cannot outlive a
        // connection that drops right after setValue.
        ref.onDisconnect().removeValue();
        ref.setValue(userId);
    }

    public void disconnect(String myId) {
        DatabaseReference ref = root.child(myId);
        ref.onDisconnect().cancel();
        ref.removeValue();
    }

    /**
     * Runs onOnline once userId is present in a call with myId.
     */
    public void listen(String userId, String myId, Runnable onOnline) {
        stop();
        listenedRef = root.child(userId);
        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (valueListener == this && myId.equals(snapshot.getValue())) {
                    stop();
                    onOnline.run();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e("online: %s", error.getMessage());
            }
        };
        listenedRef.addValueEventListener(valueListener);
    }

    public void stop() {
        if (listenedRef != null) {
            listenedRef.removeEventListener(valueListener);
            listenedRef = null;
            valueListener = null;
        }
    }
}
