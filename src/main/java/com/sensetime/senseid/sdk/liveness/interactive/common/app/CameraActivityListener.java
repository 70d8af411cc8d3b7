/*
 * Bridges camera callbacks to a CameraActivity. Frames are copied into its previewData under
 * previewLock, and a camera error ends the activity with RESULT_CODE_CAMERA_ERROR.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.OnCameraListener;

final class CameraActivityListener implements OnCameraListener {
    private CameraActivity activity;
    CameraActivityListener(CameraActivity activity) {
        this.activity = activity;
    }

    // Keeps only one pending frame; new frames are dropped until the pending one is consumed
    @Override
    public final void onCameraDataFetched(byte[] yuvData, com.sensetime.senseid.sdk.liveness.interactive.common.type.Size previewSize) {
        synchronized (activity.previewLock) {
            // Null or empty frames are ignored.
            if (yuvData != null && yuvData.length > 0) {
                if (activity.previewData == null) {
                    // The buffer is sized once, from the first frame, as width × height × 3 / 2,
                    // and reused for later frames. For example, 640 × 480 gives 460800 bytes.
                    activity.previewData = new byte[previewSize.getWidth() * previewSize.getHeight() * 3 / 2];
                }
                if (!activity.hasNewPreviewData) {
                    System.arraycopy(yuvData, 0, activity.previewData, 0, yuvData.length);
                    activity.hasNewPreviewData = true;
                }
            }
        }
    }

    @Override
    public final void onError(CameraError cameraError) {
        // Result code 3 is set before finish, so the caller sees why the screen closed.
        activity.setResult(CameraActivity.RESULT_CODE_CAMERA_ERROR);
        activity.finish();
    }
}
