// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: the microphone source of an audio track.
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
