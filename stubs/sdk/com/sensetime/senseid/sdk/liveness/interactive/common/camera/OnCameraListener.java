// Stand-in for the SenseTime liveness SDK: receives the camera's preview frames and errors.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public interface OnCameraListener {

    /**
     * yuvData is one NV21 (YUV420) frame of previewSize, width * height * 3 / 2 bytes.
     */
    void onCameraDataFetched(byte[] yuvData, Size previewSize);

    void onError(CameraError cameraError);
}
