// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: a data channel, which no call opens here.
package org.webrtc;

public class DataChannel {
    DataChannel() {
    }
}
