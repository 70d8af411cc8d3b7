/*
 * Requests runtime permissions through RxPermissions and maps the combined grant result to
 * onGranted or onRevoked.
 */
package com.rentato.guanjia.easyloan.tools;

import android.app.Activity;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

/**
 * 动态权限申请：全部授予时回调 onGranted，否则回调 onRevoked
 */
public class PermissionUtil {

    /**
     * Lazily created without locking; the instance holds no state.
     */
    private static PermissionUtil instance;

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void requestPermission(Activity activity, final PermissionListener listener, String... permissions) {
        // A new RxPermissions per call ties the request to the given activity; request emits a
        // Boolean that is true only when every listed permission is granted.
        new RxPermissions(activity).request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            listener.onGranted();
                        } else {
                            listener.onRevoked();
                        }
                    }
                });
    }

    public interface PermissionListener {
        void onGranted();

        void onRevoked();
    }
}
