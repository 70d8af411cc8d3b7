// Stand-in for the JPush push SDK: init and alias registration kept on the device, nothing sent to a server.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The alias is remembered in the shared preferences file "jpush" under the key "alias", and the
 * callback is answered with code 0 on the main thread.
 */
public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit().putString("alias", alias).apply();
        Log.i(TAG, "alias " + alias);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }
}
