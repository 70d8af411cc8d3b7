// Stand-in for an internal class of the JPush push SDK, only as cn/jiguang/c/d/j.java calls it: a state flag, never set here.
package cn.jiguang.c.b;

public final class b {

    private b() {
    }

    public static boolean c() {
        return false;
    }
}
