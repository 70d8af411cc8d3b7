/*
 * Thin wrappers that write to logcat under one fixed tag, plus out, which prints to standard
 * output.
 */
package com.rentato.guanjia.easyloan.base;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    private static final String TAG = "easyloan";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 打印到标准输出（网络请求与返回）
     */
    public static void out(String msg) {
        // Goes to standard output, with no tag and no log level.
        System.out.println(msg);
    }
}
