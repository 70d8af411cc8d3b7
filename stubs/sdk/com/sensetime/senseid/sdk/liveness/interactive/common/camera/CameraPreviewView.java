// Stand-in for the SenseTime liveness SDK: the view a camera preview is laid out in (it draws nothing).
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreviewView extends View {

    public CameraPreviewView(Context context) {
        super(context);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
