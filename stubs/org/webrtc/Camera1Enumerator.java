// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: the device's cameras (this stand-in's device has a back and a front camera).
package org.webrtc;

public class Camera1Enumerator {
    private static final String[] DEVICE_NAMES = {
            "Camera 0, Facing back, Orientation 90",
            "Camera 1, Facing front, Orientation 270"
    };

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("Facing front");
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        for (String name : DEVICE_NAMES) {
            if (name.equals(deviceName)) {
                return new CameraVideoCapturer(this, deviceName);
            }
        }
        return null;
    }
}
