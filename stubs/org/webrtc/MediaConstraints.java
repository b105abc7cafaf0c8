// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: constraints for sources and SDP creation (none are used).
package org.webrtc;

public class MediaConstraints {
}
