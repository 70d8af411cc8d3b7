// Stand-in for the RxPermissions library (RxJava 1): asks for runtime permissions and answers with one Boolean.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import rx.Observable;

/**
 * request emits true at once when every permission is already granted. Otherwise the activity
 * asks through its own requestPermissions, and the answer is whatever the permissions are once
 * that call returns: true only if the host granted all of them during the request, else false.
 * The answer is emitted on subscribe, on the caller's thread.
 */
public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        if (isGranted(permissions)) {
            return Observable.just(true);
        }
        activity.requestPermissions(permissions, REQUEST_CODE);
        return Observable.just(isGranted(permissions));
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
