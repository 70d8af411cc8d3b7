/*
 * Shows long toasts through EToast with the application context, so callers need no Context.
 */
package com.rentato.guanjia.easyloan.tools;

import android.widget.Toast;

import com.rentato.guanjia.easyloan.base.UIApplication;

public class ToastManager {
    public static void showNDebug(String text) {
        EToast.makeText(UIApplication.getInstance().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Its text is discarded; only showNDebug shows anything.
     */
    public static void show(String text) {}
}
