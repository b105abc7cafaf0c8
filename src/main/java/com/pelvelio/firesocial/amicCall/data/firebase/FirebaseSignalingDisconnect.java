package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Hang-up: removes the call state under API_CALL/IsCalling (the other side and the busy check of
 * ChatActivity see it gone) and all signalling between the two users, in both directions.
 */
public class FirebaseSignalingDisconnect {
    private static final String IS_CALLING = "API_CALL/IsCalling";

    private final FirebaseDatabase firebaseDatabase;

    @Inject
    public FirebaseSignalingDisconnect(FirebaseDatabase firebaseDatabase) {
        this.firebaseDatabase = firebaseDatabase;
    }

    public void hangUp(String myId, String userId) {
        Map<String, Object> update = new HashMap<>();
        String[][] directions = {{myId, userId}, {userId, myId}};
        for (String[] direction : directions) {
            String pair = "/" + direction[0] + "/" + direction[1];
            update.put(IS_CALLING + "/to" + direction[0] + "/" + direction[1], null);
            update.put(IS_CALLING + "/from" + direction[0] + "/" + direction[1], null);
            update.put(FirebaseSignalingOffers.PATH + pair, null);
            update.put(FirebaseSignalingAnswers.PATH + pair, null);
            update.put(FirebaseIceCandidates.PATH + pair, null);
        }
        firebaseDatabase.getReference().updateChildren(update);
    }
}
