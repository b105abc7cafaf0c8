/*
 * Exchanges WebRTC ICE candidates between two users through the Realtime Database. send() pushes
 * each local candidate under the peer's node. listen() watches my node for one peer and turns each
 * added child into an IceCandidate. stop() detaches that listener, and clear() deletes leftovers.
 * At most one listener is active, since listen() stops any earlier one first.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.webrtc.IceCandidate;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * ICE candidates between two users, pushed under "API_CALL/Signaling/iceCandidates/<receiverId>/<senderId>".
 */
@Singleton
public class FirebaseIceCandidates {
    static final String PATH = "API_CALL/Signaling/iceCandidates";

    public interface Listener {
        void onIceCandidate(IceCandidate iceCandidate);
    }

    private final DatabaseReference root;
    /**
     * Set and cleared together with childListener; null means nothing is being listened to.
     */
    private DatabaseReference listenedRef;
    private ChildEventListener childListener;

    @Inject
    public FirebaseIceCandidates(FirebaseDatabase firebaseDatabase) {
        root = firebaseDatabase.getReference(PATH);
    }

    public void send(String myId, String userId, IceCandidate iceCandidate) {
        Map<String, Object> value = new HashMap<>();
        value.put("sdpMid", iceCandidate.sdpMid);
        value.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
        value.put("sdp", iceCandidate.sdp);
        // push() gives each candidate its own key, so candidates never overwrite each other and
        // keep the order they were sent in.
        root.child(userId).child(myId).push().setValue(value);
    }

    public void listen(String myId, String userId, Listener listener) {
        stop();
        // The mirror of send(): a peer calling send(peerId, myId, …) writes here.
        listenedRef = root.child(myId).child(userId);
        childListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                // A replaced or stopped listener may still get callbacks; comparing with the
                // current childListener, which is null after stop(), drops them.
                if (childListener != this) {
                    return;
                }
                Object sdpMid = snapshot.child("sdpMid").getValue();
                Object sdpMLineIndex = snapshot.child("sdpMLineIndex").getValue();
                Object sdp = snapshot.child("sdp").getValue();
                // The database returns numbers as Long, hence Number and intValue(); a child with
                // a missing or wrongly typed field is skipped.
                if (sdpMid instanceof String && sdpMLineIndex instanceof Number && sdp instanceof String) {
                    listener.onIceCandidate(new IceCandidate((String) sdpMid,
                            ((Number) sdpMLineIndex).intValue(), (String) sdp));
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only logged; the fields stay set, so stop() still detaches this listener.
                Timber.e("ice candidates: %s", error.getMessage());
            }
        };
        listenedRef.addChildEventListener(childListener);
    }

    public void stop() {
        if (listenedRef != null) {
            listenedRef.removeEventListener(childListener);
            listenedRef = null;
            childListener = null;
        }
    }

    /**
     * Removes candidates an earlier call left for me.
     */
    public void clear(String myId, String userId) {
        // Attaching a child listener replays existing children, so this has to run before listen()
        // to keep stale candidates out.
        root.child(myId).child(userId).removeValue();
    }
}
