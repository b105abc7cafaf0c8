// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: the source a camera capturer feeds.
package org.webrtc;

public class VideoSource {
    VideoSource() {
    }
}
