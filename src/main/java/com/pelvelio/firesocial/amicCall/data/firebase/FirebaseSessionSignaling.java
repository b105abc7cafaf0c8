/*
 * Exchanges WebRTC session descriptions between two users through the realtime database. A sender
 * writes into the receiver's slot with send, and the receiver watches its own slot with listen, so
 * the two ids are swapped between the two calls. Only one listener is held at a time, in
 * listenedRef and valueListener; listen first removes any earlier one through stop. clear deletes
 * a leftover description so that it is not delivered as new.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.webrtc.SessionDescription;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Session descriptions between two users under "<path>/<receiverId>/<senderId>" =
 * {type, description}. Offers and answers differ only in the path.
 */
public abstract class FirebaseSessionSignaling {

    public interface Listener {
        void onSessionDescription(SessionDescription sessionDescription);

        /**
         * The description received before was removed: the partner hung up.
         */
        void onRemoved();
    }

    private final DatabaseReference root;
    private DatabaseReference listenedRef;
    private ValueEventListener valueListener;

    FirebaseSessionSignaling(FirebaseDatabase firebaseDatabase, String path) {
        root = firebaseDatabase.getReference(path);
    }

    public void send(String myId, String userId, SessionDescription sessionDescription) {
        Map<String, Object> value = new HashMap<>();
        value.put("type", sessionDescription.type.canonicalForm());
        value.put("description", sessionDescription.description);
        // The value goes under receiver, then sender: myId "a" sending to userId "b" sets
        // <path>/b/a, which is the slot that b's listen(b, a, ...) watches.
        root.child(userId).child(myId).setValue(value);
    }

    public void listen(String myId, String userId, Listener listener) {
        stop();
        listenedRef = root.child(myId).child(userId);
        valueListener = new ValueEventListener() {
            // received makes the listener deliver a description once, then ignore rewrites of the
            // slot until the slot has been emptied.
            private boolean received;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A callback still queued for a listener that stop or a newer listen has replaced
                // is dropped here.
                if (valueListener != this) {
                    return;
                }
                Object type = snapshot.child("type").getValue();
                Object description = snapshot.child("description").getValue();
                if (type instanceof String && description instanceof String) {
                    if (!received) {
                        received = true;
                        listener.onSessionDescription(new SessionDescription(
                                SessionDescription.Type.fromCanonicalForm((String) type), (String) description));
                    }
                } else if (received) {
                    // Only an empty or malformed slot after a delivered description counts as
                    // removal. An empty slot on the first callback, before anything was sent,
                    // reports nothing.
                    received = false;
                    listener.onRemoved();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e("session signaling: %s", error.getMessage());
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

    /**
     * Removes a description an earlier call left for me.
     */
    public void clear(String myId, String userId) {
        root.child(myId).child(userId).removeValue();
    }
}
