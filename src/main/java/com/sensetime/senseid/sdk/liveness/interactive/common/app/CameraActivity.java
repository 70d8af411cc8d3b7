/*
 * Base activity for camera-driven liveness screens. initCameraView creates a CameraUtil bound to a
 * preview view and registers a CameraActivityListener. That listener copies incoming frames into
 * the shared previewData buffer under previewLock, and subclasses pull copies out through
 * getPreviewData. The activity also checks runtime permissions and maps SDK ResultCode values to
 * the integer result codes declared here. onPause detaches the listener and releases the camera.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public abstract class CameraActivity extends Activity {
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    /**
     * Code 3 is set by CameraActivityListener.onError. Codes 4 to 20 are what convertResultCode
     * produces.
     */
    public static final int RESULT_CODE_CAMERA_ERROR = 3;

    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_WRONG_STATE = 5;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;

    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;
    public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 17;
    public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 18;
    public static final int RESULT_CODE_FACE_COVERED = 19;
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 20;

    /**
     * Package-private so CameraActivityListener can write these fields. In the shown code, all
     * three are read and written only while previewLock is held. hasNewPreviewData is the
     * handshake flag: the listener sets it after filling previewData, and getPreviewData clears it
     * after copying.
     */
    boolean hasNewPreviewData = false;
    byte[] previewData = null;
    final Object previewLock = new Object();
    /**
     * Null until initCameraView runs; each getter checks for that.
     */
    private CameraUtil cameraUtil = null;

    protected boolean checkPermission(String... permissions) {
        boolean result = true;
        // Returns true without checking when no permissions are given or the device runs below
        // Android 6.0 (API 23), where runtime grants do not apply. Otherwise the first permission
        // not granted stops the loop and makes the result false.
        if(permissions == null || permissions.length <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for(String permission : permissions) {
            int ret = checkSelfPermission(permission);
            if(ret != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        return result;
    }

    protected int convertResultCode(ResultCode code) {
        // Returned as -1 for any ResultCode without a case below.
        int resultCode = -1;
        switch (code) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;
            case ERROR_WRONG_STATE:
                resultCode = RESULT_CODE_WRONG_STATE;
                break;
            case ERROR_LICENSE_EXPIRE:
                resultCode = RESULT_CODE_LICENSE_EXPIRE;
                break;
            case ERROR_VERSION_MISMATCH:
                resultCode = RESULT_CODE_SDK_VERSION_MISMATCH;
                break;
            case ERROR_PLATFORM_NOTSUPPORTED:
                resultCode = RESULT_CODE_PLATFORM_NOTSUPPORTED;
                break;
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
                resultCode = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;
            case ERROR_CHECK_LICENSE_FAIL:
                resultCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;
            case ERROR_CHECK_MODEL_FAIL:
                resultCode = RESULT_CODE_CHECK_MODEL_FAIL;
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;
            case ERROR_API_KEY_SECRET:
                resultCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                break;
            case ERROR_NO_LISTENER_SET:
                resultCode = RESULT_CODE_NO_LISTENER_SET;
                break;
            case ERROR_TIMEOUT:
                resultCode = RESULT_CODE_TIMEOUT;
                break;
            case ERROR_SERVER:
                resultCode = RESULT_CODE_SERVER;
                break;
            // Detection failure and config check failure both map to RESULT_CODE_DETECT_FAIL (15).
            case ERROR_DETECT_FAIL:
            case ERROR_CHECK_CONFIG_FAIL:
                resultCode = RESULT_CODE_DETECT_FAIL;
                break;
            case ERROR_FACE_STATE:
                resultCode = RESULT_CODE_FACE_STATE;
                break;
            case ERROR_FACE_COVERED:
                resultCode = RESULT_CODE_FACE_COVERED;
                break;
            case ERROR_NETWORK_TIMEOUT:
                resultCode = RESULT_CODE_NETWORK_TIMEOUT;
                break;
            default:
                break;
        }
        return resultCode;
    }

    protected int getCameraOrientation() {
        // Returns 0 before initCameraView has created cameraUtil.
        return cameraUtil == null ? 0 : cameraUtil.getCameraOrientation();
    }

    // Returns a copy of the latest preview frame, or null if none arrived since the last call
    protected byte[] getPreviewData() {
        synchronized (previewLock) {
            byte[] data = null;
            if (previewData != null && hasNewPreviewData) {
                // The copy gives the caller its own array, so the listener can refill previewData
                // afterwards. Clearing the flag makes the next call return null until a new frame
                // arrives.
                data = new byte[previewData.length];
                if(hasNewPreviewData) {
                    System.arraycopy(previewData, 0, data, 0, previewData.length);
                    hasNewPreviewData = false;
                } else {
                    data = null;
                }
            }
            return data;
        }
    }

    protected com.sensetime.senseid.sdk.liveness.interactive.common.type.Size getPreviewSize() {
        return cameraUtil == null ? null : cameraUtil.getPreviewSize();
    }

    /**
     * Must run after the content view is set, because it looks up viewId with findViewById. It
     * must also run before the orientation and size getters can return real values.
     */
    protected void initCameraView(int viewId, boolean mirrorVertically, com.sensetime.senseid.sdk.liveness.interactive.common.type.Size previewRequestSize, com.sensetime.senseid.sdk.liveness.interactive.common.type.Size expectSize) {
        cameraUtil = new CameraUtil();
        CameraPreviewView previewView = (CameraPreviewView) findViewById(viewId);

        Display display = getWindowManager().getDefaultDisplay();
        // Rotation is read once here, so a later display rotation is not passed on to cameraUtil.
        int rotation = display.getRotation();
        cameraUtil.setPreviewView(previewView, mirrorVertically, previewRequestSize, expectSize, rotation);
        cameraUtil.setOnCameraListener(new CameraActivityListener(CameraActivity.this));
    }

    protected boolean isUsingFrontCamera() {
        return cameraUtil != null && cameraUtil.isUsingFrontCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The listener is cleared before the camera is released. cameraUtil stays assigned, so the
        // getters keep delegating to it after pause.
        if (cameraUtil != null) {
            cameraUtil.setOnCameraListener(null);
            cameraUtil.releaseCamera();
        }
    }
}
