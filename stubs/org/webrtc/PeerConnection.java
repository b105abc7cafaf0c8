// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: a peer connection that writes and reads SDP text, gathers one host candidate (127.0.0.1) per media section and reports itself connected once both descriptions and a remote candidate are in; no media flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(String url, String username, String password) {
            this.urls = Collections.singletonList(url);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);

        void onSignalingChange(SignalingState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final AtomicInteger NEXT_PORT = new AtomicInteger(50000);

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private IceConnectionState state = IceConnectionState.NEW;

    /**
     * rtcConfig is dropped, so no ICE servers are ever contacted.
     */
    PeerConnection(RTCConfiguration rtcConfig, Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * onCreateSuccess or onCreateFailure runs before this method returns; in WebRTC the
     * SdpObserver is called later from another thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (state == IceConnectionState.CLOSED) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            if (!stream.audioTracks.isEmpty() && !kinds.contains(MediaStreamTrack.AUDIO_TRACK_KIND)) {
                kinds.add(MediaStreamTrack.AUDIO_TRACK_KIND);
            }
            if (!stream.videoTracks.isEmpty() && !kinds.contains(MediaStreamTrack.VIDEO_TRACK_KIND)) {
                kinds.add(MediaStreamTrack.VIDEO_TRACK_KIND);
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(kinds)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (state == IceConnectionState.CLOSED || remoteDescription == null
                || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("No remote offer to answer");
            return;
        }
        List<String> kinds = new ArrayList<>();
        for (String line : remoteDescription.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                kinds.add(line.substring(2, line.indexOf(' ')));
            }
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, writeSdp(kinds)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (state == IceConnectionState.CLOSED) {
            sdpObserver.onSetFailure("PeerConnection is closed");
            return;
        }
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        int index = 0;
        // Candidates are delivered inside this call, right after onSetSuccess, one per a=mid line;
        // WebRTC gathers them afterwards and reports gathering progress through
        // onIceGatheringChange, which is never called here.
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("a=mid:")) {
                observer.onIceCandidate(new IceCandidate(line.substring(6), index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + NEXT_PORT.getAndIncrement() + " typ host"));
                index++;
            }
        }
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (state == IceConnectionState.CLOSED) {
            sdpObserver.onSetFailure("PeerConnection is closed");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        MediaStream remoteStream = null;
        String kind = null;
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                if (remoteStream == null) {
                    remoteStream = new MediaStream(ids[0]);
                }
                if (MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind)) {
                    remoteStream.addTrack(new VideoTrack(ids[1]));
                } else {
                    remoteStream.addTrack(new AudioTrack(ids[1]));
                }
            }
        }
        if (remoteStream != null) {
            observer.onAddStream(remoteStream);
        }
        checkConnected();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // Any candidate counts once a remote description is set; its text is never parsed, whereas
        // WebRTC rejects one it can't parse.
        if (state == IceConnectionState.CLOSED || remoteDescription == null) {
            return false;
        }
        remoteCandidates++;
        checkConnected();
        return true;
    }

    public void close() {
        if (state != IceConnectionState.CLOSED) {
            state = IceConnectionState.CLOSED;
            observer.onIceConnectionChange(state);
        }
    }

    public void dispose() {
        close();
        localStreams.clear();
    }

    private void checkConnected() {
        if (state == IceConnectionState.NEW && localDescription != null && remoteDescription != null
                && remoteCandidates > 0) {
            // The state goes from NEW straight to CONNECTED without CHECKING, and
            // onSignalingChange is never called; WebRTC reports each of these steps.
            state = IceConnectionState.CONNECTED;
            observer.onIceConnectionChange(state);
        }
    }

    private String writeSdp(List<String> kinds) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ")
                .append(System.nanoTime())
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            MediaStreamTrack local = null;
            String streamId = null;
            for (MediaStream stream : localStreams) {
                List<? extends MediaStreamTrack> tracks =
                        MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind) ? stream.videoTracks : stream.audioTracks;
                if (!tracks.isEmpty()) {
                    local = tracks.get(0);
                    streamId = stream.getId();
                    break;
                }
            }
            sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ")
                    .append(MediaStreamTrack.VIDEO_TRACK_KIND.equals(kind) ? "96" : "111").append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:").append(i).append("\r\n")
                    .append(local != null ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            if (local != null) {
                sdp.append("a=msid:").append(streamId).append(' ').append(local.id()).append("\r\n");
            }
        }
        return sdp.toString();
    }
}
