// Stand-in for an internal class of the JPush push SDK, only as cn/jiguang/c/d/j.java calls it: an info log line.
package cn.jiguang.d;

import android.util.Log;

public final class d {

    private d() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
