/*
 * Reads the STUN/TURN server list once from the realtime database and hands it to a Listener as
 * WebRTC IceServer objects. load attaches a single-value listener, so later edits to the list are
 * seen only on the next load. Each load ends in one Listener callback: either the parsed list or,
 * when the read is cancelled, an empty list.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The STUN/TURN servers configured under "API_CALL/Signaling/iceServers" as entries
 * {url, username, credential}. With none configured the call uses host candidates only.
 */
public class FirebaseIceServers {
    static final String PATH = "API_CALL/Signaling/iceServers";

    public interface Listener {
        void onIceServers(List<PeerConnection.IceServer> iceServers);
    }

    private final FirebaseDatabase firebaseDatabase;

    @Inject
    public FirebaseIceServers(FirebaseDatabase firebaseDatabase) {
        this.firebaseDatabase = firebaseDatabase;
    }

    public void load(Listener listener) {
        firebaseDatabase.getReference(PATH).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<PeerConnection.IceServer> iceServers = new ArrayList<>();
                // Each child is one server entry. An entry whose url is missing or not a string is
                // skipped, so a child holding only a username and credential adds nothing.
                for (DataSnapshot server : snapshot.getChildren()) {
                    Object url = server.child("url").getValue();
                    if (url instanceof String) {
                        Object username = server.child("username").getValue();
                        Object credential = server.child("credential").getValue();
                        // A missing or non-string username or credential becomes an empty string
                        // rather than null, so an entry with just a url gets empty credentials.
                        iceServers.add(PeerConnection.IceServer.builder((String) url)
                                .setUsername(username instanceof String ? (String) username : "")
                                .setPassword(credential instanceof String ? (String) credential : "")
                                .createIceServer());
                    }
                }
                listener.onIceServers(iceServers);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e("ice servers: %s", error.getMessage());
                // A failed read is reported as an empty list, the same result as having no servers
                // configured.
                listener.onIceServers(new ArrayList<>());
            }
        });
    }
}
