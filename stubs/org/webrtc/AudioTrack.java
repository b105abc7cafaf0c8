// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: an audio track.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
