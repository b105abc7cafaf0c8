package com.pelvelio.firesocial.amicCall.webrtc.service;

import android.os.SystemClock;

import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceServers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSessionSignaling;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * Runs one call's media inside WebRtcService: the caller sends the offer (once the presenter says
 * the callee is ready) and applies the answer; the callee answers the offer. ICE candidates go
 * both ways. Removal of the partner's offer/answer means the partner hung up.
 */
public class WebRtcServiceController {

    public interface CallListener {
        void onCallConnected();

        void onCallEnded();
    }

    private final WebRtcClient webRtcClient;
    private final FirebaseSignalingAnswers firebaseSignalingAnswers;
    private final FirebaseSignalingOffers firebaseSignalingOffers;
    private final FirebaseIceCandidates firebaseIceCandidates;
    private final FirebaseIceServers firebaseIceServers;

    private Runnable serviceListener;
    private CallListener callListener;

    private String myId;
    private String userId;
    private boolean offerer;
    private boolean active;
    private boolean peerConnectionReady;
    private boolean offerRequested;
    private boolean offerSent;
    private boolean connected;
    private long connectedAt;
    private boolean microphoneEnabled;
    private boolean cameraEnabled;
    private boolean speakerEnabled;

    private final WebRtcClient.PeerConnectionListener peerConnectionListener =
            new WebRtcClient.PeerConnectionListener() {
                @Override
                public void onIceCandidate(IceCandidate candidate) {
                    if (active) {
                        firebaseIceCandidates.send(myId, userId, candidate);
                    }
                }

                @Override
                public void onConnected() {
                    if (active) {
                        connected = true;
                        connectedAt = SystemClock.elapsedRealtime();
                        if (callListener != null) {
                            callListener.onCallConnected();
                        }
                    }
                }
            };

    private final FirebaseSessionSignaling.Listener offerListener = new FirebaseSessionSignaling.Listener() {
        @Override
        public void onSessionDescription(SessionDescription offer) {
            webRtcClient.createAnswer(offer, answer -> {
                if (active) {
                    firebaseSignalingAnswers.send(myId, userId, answer);
                }
            });
        }

        @Override
        public void onRemoved() {
            endCall();
        }
    };

    private final FirebaseSessionSignaling.Listener answerListener = new FirebaseSessionSignaling.Listener() {
        @Override
        public void onSessionDescription(SessionDescription answer) {
            webRtcClient.setRemoteAnswer(answer);
        }

        @Override
        public void onRemoved() {
            endCall();
        }
    };

    public WebRtcServiceController(WebRtcClient webRtcClient,
                                   FirebaseSignalingAnswers firebaseSignalingAnswers,
                                   FirebaseSignalingOffers firebaseSignalingOffers,
                                   FirebaseIceCandidates firebaseIceCandidates,
                                   FirebaseIceServers firebaseIceServers) {
        this.webRtcClient = webRtcClient;
        this.firebaseSignalingAnswers = firebaseSignalingAnswers;
        this.firebaseSignalingOffers = firebaseSignalingOffers;
        this.firebaseIceCandidates = firebaseIceCandidates;
        this.firebaseIceServers = firebaseIceServers;
    }

    void setServiceListener(Runnable serviceListener) {
        this.serviceListener = serviceListener;
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Opens the local media and the peer connection; the caller (offerer) then waits for
     * {@link #sendOffer()}, the callee for the caller's offer.
     */
    public void startCall(String myId, String userId, boolean video, boolean offerer) {
        this.myId = myId;
        this.userId = userId;
        this.offerer = offerer;
        active = true;
        peerConnectionReady = false;
        offerRequested = false;
        offerSent = false;
        connected = false;
        microphoneEnabled = true;
        cameraEnabled = true;
        speakerEnabled = video;
        webRtcClient.startLocalMedia(video);
        webRtcClient.setSpeakerEnabled(speakerEnabled);
        firebaseIceServers.load(iceServers -> {
            if (!active) {
                return;
            }
            webRtcClient.createPeerConnection(iceServers, peerConnectionListener);
            peerConnectionReady = true;
            firebaseIceCandidates.listen(myId, userId, webRtcClient::addRemoteIceCandidate);
            if (offerer) {
                firebaseSignalingAnswers.listen(myId, userId, answerListener);
                if (offerRequested) {
                    sendOffer();
                }
            } else {
                firebaseSignalingOffers.listen(myId, userId, offerListener);
            }
        });
    }

    public void sendOffer() {
        offerRequested = true;
        if (!active || !offerer || !peerConnectionReady || offerSent) {
            return;
        }
        offerSent = true;
        webRtcClient.createOffer(offer -> {
            if (active) {
                firebaseSignalingOffers.send(myId, userId, offer);
            }
        });
    }

    public void hangUp() {
        if (active) {
            stop();
            if (serviceListener != null) {
                serviceListener.run();
            }
        }
    }

    private void endCall() {
        if (active) {
            stop();
            if (callListener != null) {
                callListener.onCallEnded();
            }
            if (serviceListener != null) {
                serviceListener.run();
            }
        }
    }

    private void stop() {
        active = false;
        connected = false;
        firebaseIceCandidates.stop();
        firebaseSignalingAnswers.stop();
        firebaseSignalingOffers.stop();
        webRtcClient.dispose();
    }

    public void attachViews(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
        webRtcClient.attachViews(localView, remoteView);
    }

    public void detachViews() {
        webRtcClient.detachViews();
    }

    public void setMicrophoneEnabled(boolean enabled) {
        microphoneEnabled = enabled;
        webRtcClient.setMicrophoneEnabled(enabled);
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
        webRtcClient.setCameraEnabled(enabled);
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
        webRtcClient.setSpeakerEnabled(enabled);
    }

    public void switchCamera() {
        webRtcClient.switchCamera();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOfferer() {
        return offerer;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getConnectedAt() {
        return connectedAt;
    }

    public boolean isMicrophoneEnabled() {
        return microphoneEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }
}
