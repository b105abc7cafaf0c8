/*
 * Session signalling rooted at the offers path. The path is package-visible so the hang-up code
 * can delete the same entries.
 */
package com.pelvelio.firesocial.amicCall.data.firebase;

import com.google.firebase.database.FirebaseDatabase;

import javax.inject.Inject;

public class FirebaseSignalingOffers extends FirebaseSessionSignaling {
    static final String PATH = "API_CALL/Signaling/offers";

    @Inject
    public FirebaseSignalingOffers(FirebaseDatabase firebaseDatabase) {
        super(firebaseDatabase, PATH);
    }
}
