// Stand-in for an internal class of the JPush push SDK, only as cn/jiguang/c/d/j.java calls it: a singleton whose a(Context) logs.
package cn.jiguang.c.d;

import android.content.Context;
import android.util.Log;

public final class f {

    private static final f INSTANCE = new f();

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    public void a(Context context) {
        Log.i("JPush", "f.a " + context.getPackageName());
    }
}
