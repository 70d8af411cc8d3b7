/*
 * Keeps one process-wide stack of open activities. Each activity is pushed at most once, and the
 * pop methods remove and finish activities starting from the top.
 */
package com.rentato.guanjia.easyloan.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈管理：记录打开的页面，按需关闭
 */
public class ActivityManager {

    private static ActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    /**
     * The instance is created on first call.
     */
    public static ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 页面入栈
     */
    public void pushActivity(Activity activity) {
        // The contains check stops duplicates, so an activity pushed twice needs only one pop.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 关闭页面并出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // finish() is skipped for an activity that is already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭栈顶的 num 个页面
     */
    public void popActivity(int num) {
        // The loop stops early when the stack empties, so a num larger than the stack is harmless;
        // zero or a negative num pops nothing.
        for (int i = 0; i < num && !activityStack.isEmpty(); i++) {
            popActivity(activityStack.lastElement());
        }
    }

    /**
     * 关闭所有页面
     */
    public void popAllActivity() {
        // Each pass removes the top element, so the loop always ends.
        while (!activityStack.isEmpty()) {
            popActivity(activityStack.lastElement());
        }
    }
}
