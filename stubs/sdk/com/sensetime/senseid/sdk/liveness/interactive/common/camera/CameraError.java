// Stand-in for the SenseTime liveness SDK: what went wrong with the camera.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

public class CameraError {
    private final String message;

    public CameraError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
