// Stand-in for the youcanbe liveness-scan SDK (a device stand-in): the captured face images come from the files that -Dscan.liveness.images names.
package today.youcanbe.scansdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A scan runs on the main looper after starScan returns. The comma-separated files of
 * -Dscan.liveness.images are the frames the camera captured: each is copied into the save folder
 * (created if needed) and handed back in LivenessReuslt.images, in order. With the property unset
 * no face is seen and the scan fails, as it does when a file cannot be read. No activity is
 * started, so no activity result belongs to the scan.
 */
public class ScanLiveness {

    private static final String TAG = "ScanLiveness";
    private static final int ERROR_NO_FACE = 1;
    private static final int ERROR_IMAGE = 2;

    private final Activity activity;
    private final ScanSdk.ScanListener<LivenessReuslt> listener;

    public ScanLiveness(Activity activity, ScanSdk.ScanListener<LivenessReuslt> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void starScan(final ScanLivenessPms pms) {
        Log.i(TAG, "scan in " + activity.getClass().getSimpleName() + " for "
                + Arrays.toString(pms.scanDetects) + ", saving to " + pms.savePath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                scan(pms);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void scan(ScanLivenessPms pms) {
        String images = System.getProperty("scan.liveness.images");
        if (images == null || images.trim().isEmpty()) {
            listener.onScanFail(ERROR_NO_FACE, "未检测到人脸，请重试");
            return;
        }
        LivenessReuslt result = new LivenessReuslt();
        File saveDir = new File(pms.savePath);
        saveDir.mkdirs();
        for (String name : images.split(",")) {
            File source = new File(name.trim());
            try {
                byte[] image = Files.readAllBytes(source.toPath());
                try (OutputStream out = new FileOutputStream(new File(saveDir, source.getName()))) {
                    out.write(image);
                }
                result.images.add(image);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + source + ": " + e);
                listener.onScanFail(ERROR_IMAGE, "人脸图像读取失败，请重试");
                return;
            }
        }
        listener.onScanSucceed(result);
    }

    /**
     * The captured frames, in the order they were taken.
     */
    public static class LivenessReuslt {
        public List<byte[]> images = new ArrayList<>();
    }

    public static class ScanLivenessPms {
        final String savePath;
        public ScanDetect[] scanDetects;

        public ScanLivenessPms(String savePath) {
            this.savePath = savePath;
        }

        /**
         * The motions the person is asked to make.
         */
        public enum ScanDetect {
            Blink, Mouth, Nod, Yaw
        }
    }
}
