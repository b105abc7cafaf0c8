/*
 * Runs one audio or video call over org.webrtc. startLocalMedia must run first, because it creates
 * the factory and the local audio track that createPeerConnection builds on. After that, one side
 * calls createOffer and later setRemoteAnswer, and the other side calls createAnswer with the
 * offer it received. Remote ICE candidates wait in pendingRemoteCandidates until a remote
 * description has been applied. Every peer-connection, SDP and camera callback that changes a
 * field or calls a listener is reposted to mainHandler first. dispose tears all of it down and
 * resets the flags and the audio mode.
 */
package com.pelvelio.firebaseconnection.videoamic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One call's media over org.webrtc: the local microphone and camera, the peer connection, the
 * renderers and the audio route. Listener callbacks are delivered on the main thread.
 */
public class WebRtcClient {

    /**
     * Both callbacks arrive on the main thread. onConnected fires at most once until dispose,
     * because of the connected flag.
     */
    public interface PeerConnectionListener {
        void onIceCandidate(IceCandidate candidate);

        void onConnected();
    }

    /**
     * Receives the local offer or answer on the main thread, and only after it has been set as the
     * local description.
     */
    public interface SessionListener {
        void onSession(SessionDescription sessionDescription);
    }

    /**
     * Id of the single local stream that createPeerConnection puts the local tracks into.
     */
    private static final String STREAM_ID = "ARDAMS";

    private final AudioManager audioManager;
    private final Context appContext;
    /**
     * The observer callbacks post their work here, so flags, renderer fields and listener calls
     * run on the main thread. dispose empties this queue first.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Remote candidates received while remoteDescriptionSet is false. onRemoteDescriptionSet adds
     * them in arrival order and dispose clears them.
     */
    private final List<IceCandidate> pendingRemoteCandidates = new ArrayList<>();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private CameraVideoCapturer videoCapturer;
    private AudioSource audioSource;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private SurfaceViewRenderer localView;
    private SurfaceViewRenderer remoteView;
    /**
     * True when the current capturer faces the front. The local renderer is mirrored from this
     * value.
     */
    private boolean frontCamera;
    /**
     * Set only inside a main-thread post after a remote offer or answer is applied.
     * addRemoteIceCandidate uses it to decide between adding a candidate and queueing it.
     */
    private boolean remoteDescriptionSet;
    /**
     * Keeps onConnected from firing again when ICE reports CONNECTED a second time, until dispose
     * resets it.
     */
    private boolean connected;

    public WebRtcClient(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the application context is stored; startLocalMedia passes it to the camera
        // capturer.
        appContext = context.getApplicationContext();
    }

    /**
     * Opens the microphone and, for a video call, the front camera (or the first one).
     */
    public void startLocalMedia(boolean video) {
        // A new factory is made for each call, and every source, track, stream and connection
        // comes from it. Calling createPeerConnection before this method therefore hits a null
        // factory.
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
        if (video) {
            Camera1Enumerator enumerator = new Camera1Enumerator(false);
            String[] names = enumerator.getDeviceNames();
            // Falls back to the first camera when none faces front. With no cameras, deviceName
            // stays null, localVideoTrack stays null, and the call carries audio only.
            String deviceName = names.length > 0 ? names[0] : null;
            for (String name : names) {
                if (enumerator.isFrontFacing(name)) {
                    deviceName = name;
                    break;
                }
            }
            if (deviceName != null) {
                videoCapturer = enumerator.createCapturer(deviceName, null);
                // Taken from the device actually chosen; for example, with only a back camera this
                // is false and the preview is not mirrored.
                frontCamera = enumerator.isFrontFacing(deviceName);
                videoSource = factory.createVideoSource(false);
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", null);
                videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                // Asks for 1280x720 at 30 fps.
                videoCapturer.startCapture(1280, 720, 30);
                // Shows the preview only if attachViews has already set localView; otherwise
                // attachViews attaches it later.
                attachLocalTrack();
            }
        }
        // Puts audio into call mode; dispose restores MODE_NORMAL.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * Needs startLocalMedia to have run, because it uses factory and localAudioTrack from there.
     */
    public void createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnectionListener listener) {
        peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(iceServers),
                new PeerConnection.Observer() {
                    @Override
                    public void onIceCandidate(IceCandidate candidate) {
                        mainHandler.post(() -> listener.onIceCandidate(candidate));
                    }

                    @Override
                    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                        // Only CONNECTED is acted on; other states such as DISCONNECTED or FAILED
                        // change nothing here.
                        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                            mainHandler.post(() -> {
                                // The null check drops posts that run after dispose. The connected
                                // flag limits onConnected to one call.
                                if (peerConnection != null && !connected) {
                                    connected = true;
                                    listener.onConnected();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAddStream(MediaStream stream) {
                        mainHandler.post(() -> {
                            // Only the first remote video track goes to the renderer. It is stored
                            // so that a later attachViews can attach it too.
                            if (peerConnection != null && !stream.videoTracks.isEmpty()) {
                                remoteVideoTrack = stream.videoTracks.get(0);
                                attachRemoteTrack();
                            }
                        });
                    }

                    // The remaining observer callbacks are required by the interface and do
                    // nothing.
                    @Override
                    public void onSignalingChange(PeerConnection.SignalingState newState) {
                    }

                    @Override
                    public void onIceConnectionReceivingChange(boolean receiving) {
                    }

                    @Override
                    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
                    }

                    @Override
                    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
                    }

                    @Override
                    public void onRemoveStream(MediaStream stream) {
                    }

                    @Override
                    public void onDataChannel(DataChannel dataChannel) {
                    }

                    @Override
                    public void onRenegotiationNeeded() {
                    }
                });
        MediaStream localStream = factory.createLocalMediaStream(STREAM_ID);
        localStream.addTrack(localAudioTrack);
        // An audio-only call adds just the audio track to the stream.
        if (localVideoTrack != null) {
            localStream.addTrack(localVideoTrack);
        }
        peerConnection.addStream(localStream);
    }

    public void createOffer(SessionListener listener) {
        // The offer passes through LocalDescriptionObserver, so the listener gets it only after it
        // has been set locally.
        peerConnection.createOffer(new LocalDescriptionObserver(listener), new MediaConstraints());
    }

    /**
     * Applies the remote offer and answers it.
     */
    public void createAnswer(SessionDescription offer, SessionListener listener) {
        // The answer is created only inside the success callback, once the offer has been applied.
        // If applying the offer fails, LoggingSdpObserver only logs and no answer is produced.
        peerConnection.setRemoteDescription(new LoggingSdpObserver("remote offer") {
            @Override
            public void onSetSuccess() {
                // Posts the flag change and the flush of queued candidates to the main thread.
                onRemoteDescriptionSet();
                peerConnection.createAnswer(new LocalDescriptionObserver(listener), new MediaConstraints());
            }
        }, offer);
    }

    public void setRemoteAnswer(SessionDescription answer) {
        // On the offering side, a successful set releases the candidates queued since the offer
        // went out.
        peerConnection.setRemoteDescription(new LoggingSdpObserver("remote answer") {
            @Override
            public void onSetSuccess() {
                onRemoteDescriptionSet();
            }
        }, answer);
    }

    /**
     * Candidates that arrive before the remote description are kept until it is set.
     */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        // Candidates arriving before createPeerConnection or after dispose are dropped, not
        // queued.
        if (peerConnection == null) {
            return;
        }
        // For example, three candidates that arrive before the answer is applied are queued, then
        // added in that order by onRemoteDescriptionSet.
        if (remoteDescriptionSet) {
            peerConnection.addIceCandidate(candidate);
        } else {
            pendingRemoteCandidates.add(candidate);
        }
    }

    public void attachViews(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
        // Removes the sinks from any previous renderers so that no track keeps feeding an old
        // view. Each track is then attached now if it already exists, otherwise later in
        // startLocalMedia or onAddStream.
        detachViews();
        this.localView = localView;
        this.remoteView = remoteView;
        attachLocalTrack();
        attachRemoteTrack();
    }

    public void detachViews() {
        // Removes the sinks before forgetting the views; the renderers themselves are not released
        // here.
        if (localView != null && localVideoTrack != null) {
            localVideoTrack.removeSink(localView);
        }
        if (remoteView != null && remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(remoteView);
        }
        localView = null;
        remoteView = null;
    }

    public void setMicrophoneEnabled(boolean enabled) {
        // Does nothing before startLocalMedia or after dispose, while localAudioTrack is null.
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(enabled);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        // Does nothing in an audio-only call, where localVideoTrack is null.
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(enabled);
        }
    }

    public void switchCamera() {
        if (videoCapturer != null) {
            // The switch completes asynchronously. The mirror flag changes on the main thread only
            // after the capturer reports which way the new camera faces; after an error it is only
            // logged and frontCamera stays as it was.
            videoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    mainHandler.post(() -> {
                        frontCamera = isFrontCamera;
                        if (localView != null) {
                            localView.setMirror(frontCamera);
                        }
                    });
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    Timber.e("switchCamera: %s", errorDescription);
                }
            });
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        // Routes call audio to the loudspeaker or back; dispose turns the speaker off.
        audioManager.setSpeakerphoneOn(enabled);
    }

    public void dispose() {
        // Queued posts are removed first, so no listener or view update runs during or after
        // teardown.
        mainHandler.removeCallbacksAndMessages(null);
        detachViews();
        if (peerConnection != null) {
            PeerConnection closing = peerConnection;
            // Nulled before closing, so any lambda posted while the connection closes finds null
            // and returns.
            peerConnection = null;
            closing.dispose();
        }
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets disposal continue.
                Thread.currentThread().interrupt();
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        // The track references are only dropped; the sources, the capturer and the factory are
        // disposed explicitly.
        localAudioTrack = null;
        localVideoTrack = null;
        remoteVideoTrack = null;
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        if (factory != null) {
            factory.dispose();
        }
        factory = null;
        pendingRemoteCandidates.clear();
        remoteDescriptionSet = false;
        connected = false;
        // Undoes the routing set by startLocalMedia and setSpeakerEnabled.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    private void onRemoteDescriptionSet() {
        // Called from an SDP observer thread. The post moves the flag change and the flush to the
        // main thread, and the null check skips them after dispose.
        mainHandler.post(() -> {
            if (peerConnection == null) {
                return;
            }
            // The flag is set before the flush, so addRemoteIceCandidate adds candidates directly
            // from here on.
            remoteDescriptionSet = true;
            for (IceCandidate candidate : pendingRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            pendingRemoteCandidates.clear();
        });
    }

    private void attachLocalTrack() {
        if (localView != null && localVideoTrack != null) {
            // The mirror is set before the sink is added, so the first frame already shows the
            // right way round.
            localView.setMirror(frontCamera);
            localVideoTrack.addSink(localView);
        }
    }

    private void attachRemoteTrack() {
        if (remoteView != null && remoteVideoTrack != null) {
            remoteVideoTrack.addSink(remoteView);
        }
    }

    /**
     * Sets a created description as the local one, then hands it to the listener.
     */
    private class LocalDescriptionObserver extends LoggingSdpObserver {
        private final SessionListener listener;

        LocalDescriptionObserver(SessionListener listener) {
            super("local description");
            this.listener = listener;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            // Both the create step and the set step must succeed before the listener hears
            // anything; a failure at either step is only logged.
            peerConnection.setLocalDescription(new LoggingSdpObserver("local description") {
                @Override
                public void onSetSuccess() {
                    mainHandler.post(() -> listener.onSession(sessionDescription));
                }
            }, sessionDescription);
        }
    }

    /**
     * Base SdpObserver. Success callbacks do nothing unless overridden, and failures are logged
     * with the label, for example "remote offer: set failed: " followed by the error.
     */
    private static class LoggingSdpObserver implements SdpObserver {
        private final String what;

        LoggingSdpObserver(String what) {
            this.what = what;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Timber.e("%s: create failed: %s", what, error);
        }

        @Override
        public void onSetFailure(String error) {
            Timber.e("%s: set failed: %s", what, error);
        }
    }
}
