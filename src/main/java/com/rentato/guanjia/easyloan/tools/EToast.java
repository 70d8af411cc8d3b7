/*
 * Wraps a platform Toast built at creation; makeText only builds it, so callers must call show to
 * display it.
 */
package com.rentato.guanjia.easyloan.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框（对系统 Toast 的封装）
 */
public class EToast {

    /**
     * Built once in the constructor; each show displays this same toast.
     */
    private Toast toast;

    private EToast(Context context, String text, int duration) {
        toast = Toast.makeText(context, text, duration);
    }

    public static EToast makeText(Context context, String text, int duration) {
        return new EToast(context, text, duration);
    }

    public void show() {
        toast.show();
    }
}
