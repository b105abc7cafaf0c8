// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: a video frame; no camera of this stand-in produces any.
package org.webrtc;

public class VideoFrame {
}
