// Stand-in for the WebRTC Android SDK (org.webrtc), whose served build wraps native libraries that can't load on the JVM: a camera capturer that starts, stops and switches between the device's cameras.
package org.webrtc;

public class CameraVideoCapturer {
    public interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private final Camera1Enumerator enumerator;
    private String deviceName;
    private boolean capturing;
    private CapturerObserver capturerObserver;

    CameraVideoCapturer(Camera1Enumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    /**
     * Width, height and framerate are ignored and no frames ever reach the observer; WebRTC's
     * capturer opens the camera and feeds frames at roughly the requested format.
     */
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("The capturer must be initialized before it starts capturing");
        }
        capturing = true;
    }

    public void stopCapture() throws InterruptedException {
        capturing = false;
    }

    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (!capturing || names.length < 2) {
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchError(capturing ? "No camera to switch to" : "Camera is not capturing");
            }
            return;
        }
        for (String name : names) {
            if (!name.equals(deviceName)) {
                deviceName = name;
                break;
            }
        }
        if (switchEventsHandler != null) {
            switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }

    public void dispose() {
        capturing = false;
    }
}
