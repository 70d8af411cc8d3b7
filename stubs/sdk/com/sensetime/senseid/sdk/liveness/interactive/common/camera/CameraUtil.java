// Stand-in for the SenseTime liveness SDK (a camera device stand-in): the preview frame comes from the file that -Dcamera.frame names.
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The front camera. -Dcamera.frame names a properties file with width, height and yuv, the path
 * of one raw NV21 frame of width * height * 3 / 2 bytes (relative paths are taken from the
 * properties file's folder). That size is the only one the camera has, so it is the preview size
 * whatever was requested. setPreviewView opens the camera and reads the frame; it is delivered
 * once, on the main looper, to the listener set by then. With the property unset the camera delivers
 * nothing; an unreadable or wrongly sized frame is reported through onError.
 */
public class CameraUtil {

    private static final String TAG = "CameraUtil";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCameraListener listener;
    private Size previewSize;
    private boolean open;

    public void setPreviewView(CameraPreviewView previewView, boolean mirrorVertically, Size previewRequestSize,
                               Size expectSize, int displayRotation) {
        open = true;
        String path = System.getProperty("camera.frame");
        if (path == null || path.isEmpty()) {
            Log.w(TAG, "no frames: camera.frame is not set");
            return;
        }
        File file = new File(path);
        byte[] frame = null;
        String error = null;
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(in);
            previewSize = new Size(Integer.parseInt(properties.getProperty("width", "").trim()),
                    Integer.parseInt(properties.getProperty("height", "").trim()));
            File yuv = new File(properties.getProperty("yuv", "").trim());
            if (!yuv.isAbsolute()) {
                yuv = new File(file.getAbsoluteFile().getParentFile(), yuv.getPath());
            }
            frame = Files.readAllBytes(yuv.toPath());
            int expected = previewSize.getWidth() * previewSize.getHeight() * 3 / 2;
            if (frame.length != expected) {
                error = "frame has " + frame.length + " bytes, " + previewSize + " needs " + expected;
            }
        } catch (IOException | NumberFormatException e) {
            error = "cannot read the frame of " + file + ": " + e;
        }
        final byte[] delivered = frame;
        final String failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!open || listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onError(new CameraError(failure));
                } else {
                    listener.onCameraDataFetched(delivered, previewSize);
                }
            }
        });
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public void releaseCamera() {
        open = false;
    }

    /**
     * The front camera's sensor is mounted at 270 degrees.
     */
    public int getCameraOrientation() {
        return 270;
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public boolean isUsingFrontCamera() {
        return true;
    }
}
