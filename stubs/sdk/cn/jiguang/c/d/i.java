// Stand-in for an internal class of the JPush push SDK, only as cn/jiguang/c/d/j.java calls it: the dispatcher whose actions are logged.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Has no nested classes, so javac makes no accessors of its own that could clash with these names.
 */
public class i {

    boolean g_2;

    static void access$3000(i outer, String action, Bundle extras) {
        Log.i("JPush", "action " + action + " " + extras);
    }

    static void access$3500(i outer, Context context, String action, Bundle extras) {
        Log.i("JPush", "action " + action + " " + extras + " in " + context.getPackageName());
    }
}
