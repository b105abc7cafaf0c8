// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: what a capturer hands its frames to; no camera of this stand-in produces any.
package org.webrtc;

public interface CapturerObserver {
}
