/*
 * Decides whether this side places or answers the call, keeps the screen in step with the call
 * state node, and ends the call on both sides when either one finishes. startCall first asks the
 * bound controller whether a call is already running; if so, it only resumes the display and the
 * watchers. Otherwise a single read of this user's incoming entry picks the callee or the caller
 * path. Both paths clear leftover signalling, start media through the controller and then call
 * watchCall. watchCall listens to the state node and, on the caller side, to the partner's
 * presence. Once ended is set, the guarded entry points do not run the teardown again.
 */
package com.pelvelio.firesocial.amicCall.main.video;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingDisconnect;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOnline;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Runs a call for VideoFragment. The call state lives in /API_CALL/IsCalling/to<callee>/<caller>
 * ("C" calling, "R" ringing, "A" answered; "H" or removed: over), next to
 * from<caller>/<callee> = {name, image, callType} that the callee's FirebaseMainService reads.
 * The screen is the callee's when its own entry already reads "A" (answered from the incoming
 * call screen), else it places the call. The caller sends its offer once the callee has answered
 * and is online in the call.
 */
public class VideoFragmentPresenter implements WebRtcServiceController.CallListener {

    public interface CallView {
        void showCallState(@StringRes int callState);

        void showConnected(long connectedAt);

        void showCallEnded();
    }

    private static final String IS_CALLING = "API_CALL/IsCalling";

    private final FirebaseDatabase firebaseDatabase;
    private final FirebaseSignalingOnline firebaseSignalingOnline;
    private final FirebaseSignalingDisconnect firebaseSignalingDisconnect;
    private final FirebaseIceCandidates firebaseIceCandidates;
    private final FirebaseSignalingOffers firebaseSignalingOffers;
    private final FirebaseSignalingAnswers firebaseSignalingAnswers;

    private CallView view;
    private WebRtcServiceController controller;
    private String myId;
    private String userId;
    private String myName;
    private String myImage;
    private boolean video;
    private DatabaseReference stateRef;
    private ValueEventListener stateListener;
    /**
     * answered and partnerOnline are the two conditions for the caller's offer. Different
     * listeners set them, and whichever is set second sends the offer.
     */
    private boolean answered;
    private boolean partnerOnline;
    /**
     * finishCall sets this and nothing clears it, so a presenter instance runs one call.
     */
    private boolean ended;

    @Inject
    public VideoFragmentPresenter(FirebaseDatabase firebaseDatabase,
                                  FirebaseSignalingOnline firebaseSignalingOnline,
                                  FirebaseSignalingDisconnect firebaseSignalingDisconnect,
                                  FirebaseIceCandidates firebaseIceCandidates,
                                  FirebaseSignalingOffers firebaseSignalingOffers,
                                  FirebaseSignalingAnswers firebaseSignalingAnswers) {
        this.firebaseDatabase = firebaseDatabase;
        this.firebaseSignalingOnline = firebaseSignalingOnline;
        this.firebaseSignalingDisconnect = firebaseSignalingDisconnect;
        this.firebaseIceCandidates = firebaseIceCandidates;
        this.firebaseSignalingOffers = firebaseSignalingOffers;
        this.firebaseSignalingAnswers = firebaseSignalingAnswers;
    }

    public void attachView(CallView view, String myId, String userId, String myName, String myImage, boolean video) {
        this.view = view;
        this.myId = myId;
        this.userId = userId;
        this.myName = myName;
        this.myImage = myImage;
        this.video = video;
    }

    /**
     * Called once WebRtcService is bound: resumes the call the service runs, or starts this one.
     */
    public void startCall(WebRtcServiceController controller) {
        this.controller = controller;
        controller.setCallListener(this);
        // A call already running in the service, as after a configuration change, is resumed. The
        // screen shows its current status, and watching restarts with the role the controller
        // reports.
        if (controller.isActive()) {
            if (controller.isConnected()) {
                view.showConnected(controller.getConnectedAt());
            } else {
                view.showCallState(R.string.call_state_connecting);
            }
            watchCall(controller.isOfferer());
            return;
        }
        // Reads to<myId>/<userId>, the entry in which this user is the callee. With no entry, or
        // with "C" or "R", this side becomes the caller.
        firebaseDatabase.getReference(IS_CALLING).child("to" + myId).child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If the screen was detached or the call hung up while the read was in
                        // flight, no media is started.
                        if (view == null || ended) {
                            return;
                        }
                        if ("A".equals(snapshot.getValue())) {
                            startAsCallee();
                        } else {
                            startAsCaller();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Timber.e("call state: %s", error.getMessage());
                    }
                });
    }

    private void startAsCaller() {
        // Clears the answer slot this caller will listen on, so an answer left from an earlier
        // call between the two users is not delivered as new.
        firebaseSignalingAnswers.clear(myId, userId);
        firebaseIceCandidates.clear(myId, userId);
        controller.startCall(myId, userId, video, true);
        Map<String, Object> caller = new HashMap<>();
        caller.put("name", myName);
        caller.put("image", myImage);
        caller.put("callType", video ? "video" : "voice");
        DatabaseReference isCalling = firebaseDatabase.getReference(IS_CALLING);
        // The callee's FirebaseMainService reads the caller's details when "C" appears.
        isCalling.child("from" + myId).child(userId).setValue(caller).addOnSuccessListener(unused -> {
            // If the call ended meanwhile, "C" is skipped, because writing it after the hang-up
            // removed the entries would leave a call state that nothing deletes. If the details
            // write fails, no state is written at all.
            if (!ended) {
                isCalling.child("to" + userId).child(myId).setValue("C");
            }
        });
        view.showCallState(R.string.call_state_calling);
        watchCall(true);
    }

    private void startAsCallee() {
        // The callee clears the offer slot it listens on, the mirror of the caller clearing its
        // answer slot.
        firebaseSignalingOffers.clear(myId, userId);
        firebaseIceCandidates.clear(myId, userId);
        controller.startCall(myId, userId, video, false);
        // Presence is written after the controller has started, and it is what lets the caller
        // send its offer.
        firebaseSignalingOnline.connect(myId, userId);
        view.showCallState(R.string.call_state_connecting);
        watchCall(false);
    }

    private void watchCall(boolean caller) {
        // Both roles watch the same node, to<callee>/<caller>: for the caller that is
        // to<userId>/<myId>, for the callee to<myId>/<userId>.
        stateRef = caller
                ? firebaseDatabase.getReference(IS_CALLING).child("to" + userId).child(myId)
                : firebaseDatabase.getReference(IS_CALLING).child("to" + myId).child(userId);
        stateListener = new ValueEventListener() {
            // seen separates a node that does not exist yet from one that was removed. A null
            // before any value is ignored, so the caller's first callback, which arrives before
            // "C" is written, does not end the call. A null after a value ends the call.
            private boolean seen;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (stateListener != this) {
                    return;
                }
                Object state = snapshot.getValue();
                if (state == null) {
                    if (seen) {
                        finishCall();
                    }
                    return;
                }
                seen = true;
                // Any value other than the three known letters, such as "H" or a number, falls to
                // default and ends the call.
                switch (String.valueOf(state)) {
                    case "C":
                        view.showCallState(R.string.call_state_calling);
                        break;
                    case "R":
                        view.showCallState(R.string.call_state_ringing);
                        break;
                    case "A":
                        answered = true;
                        // A callee or a resumed call may already be connected when "A" arrives, so
                        // the connected screen is not overwritten.
                        if (!controller.isConnected()) {
                            view.showCallState(R.string.call_state_connecting);
                        }
                        // Only the caller listens for presence, so on the callee side
                        // partnerOnline stays false and this sends nothing.
                        sendOfferWhenReady();
                        break;
                    default:
                        finishCall();
                        break;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Timber.e("call state: %s", error.getMessage());
            }
        };
        stateRef.addValueEventListener(stateListener);
        // The presence listener fires once, when the callee's own entry names this user, as
        // written by the callee's connect.
        if (caller) {
            firebaseSignalingOnline.listen(userId, myId, () -> {
                partnerOnline = true;
                sendOfferWhenReady();
            });
        }
    }

    private void sendOfferWhenReady() {
        // Called from both listeners. For example, if "A" arrives before the callee's presence,
        // the offer waits for the presence callback.
        if (answered && partnerOnline && controller != null) {
            controller.sendOffer();
        }
    }

    public void hangUp() {
        if (!ended) {
            finishCall();
        }
    }

    /**
     * Ends the call on both sides: stops the media, removes the call state and the signalling.
     */
    private void finishCall() {
        // ended is set first, so any guarded entry point reached during the teardown returns at
        // once.
        ended = true;
        stopWatching();
        if (controller != null) {
            // The call listener is cleared before hangUp, so an end that the controller reports
            // during hangUp does not reach this presenter.
            controller.setCallListener(null);
            controller.hangUp();
        }
        // Deletes the state and the signalling in both directions. The partner's state watcher
        // sees a removal after a value and ends its side too.
        firebaseSignalingDisconnect.hangUp(myId, userId);
        // This also cancels the removal pending for a dropped connection, so it cannot fire later
        // against the presence entry of a new call.
        firebaseSignalingOnline.disconnect(myId);
        if (view != null) {
            view.showCallEnded();
        }
    }

    private void stopWatching() {
        if (stateRef != null) {
            stateRef.removeEventListener(stateListener);
            stateRef = null;
            stateListener = null;
        }
        firebaseSignalingOnline.stop();
    }

    /**
     * A screen left before the call connected (not for a configuration change) cancels it; a
     * connected call goes on in WebRtcService.
     */
    public void detachView(boolean leaving) {
        // Watchers stop even when the call goes on; a new screen restarts them through startCall,
        // using the role from the controller.
        stopWatching();
        view = null;
        if (controller != null) {
            // The controller keeps running the call, but its events no longer reach this presenter
            // until a resumed screen sets the listener again in startCall.
            controller.setCallListener(null);
            // For example, leaving the screen while it shows ringing hangs up on both sides.
            // Rotating the screen, or leaving after the call connected, does not.
            if (leaving && !ended && !controller.isConnected()) {
                finishCall();
            }
        }
    }

    @Override
    public void onCallConnected() {
        // The connect time is read from the controller rather than a local clock, so a resumed
        // screen shows the same elapsed time.
        if (view != null) {
            view.showConnected(controller.getConnectedAt());
        }
    }

    @Override
    public void onCallEnded() {
        if (!ended) {
            finishCall();
        }
    }

    public void setMicrophoneEnabled(boolean enabled) {
        // Before the service is bound there is no controller, so these controls are ignored.
        if (controller != null) {
            controller.setMicrophoneEnabled(enabled);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        if (controller != null) {
            controller.setCameraEnabled(enabled);
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        if (controller != null) {
            controller.setSpeakerEnabled(enabled);
        }
    }

    public void switchCamera() {
        if (controller != null) {
            controller.switchCamera();
        }
    }
}
