package com.rentato.guanjia.easyloan.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * 页面跳转和返回管理类
 */
public class ActivityJumpManager {
    /**
     * This field is static and shared. Each CountJump call replaces it, but a jump posted by an
     * earlier call stays queued and still runs.
     */
    private static Handler handler_jump;

    /**
     * 页面跳转
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param isBackNotLive 是否再跳转后将根页面杀死
     */
    public static void gotoActivity(Activity activity, Class<? extends Activity> target, boolean isBackNotLive) {
        // When isBackNotLive is true, the caller is finished only after the target has been
        // started, and it is removed through ActivityManager.
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
        if (isBackNotLive)
            finish(activity);
    }

    /**
     * 跳转页面并等待页面返回数据
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param isBackNotLive 是否在跳转后将根页面杀死
     * @param requestCode   跳转页面请求码
     */
    public static void gotoActivityForResult(Activity activity,
                                             Class<? extends Activity> target, boolean isBackNotLive,
                                             int requestCode) {
        gotoActivityForResult(activity, target, isBackNotLive, null, requestCode);
    }

    /**
     * 跳转页面并带参数且等待页面返回数据
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param isBackNotLive 是否在跳转后将根页面杀死
     * @param pBundle       开启页面参数集
     * @param requestCode   跳转页面请求码
     */
    public static void gotoActivityForResult(Activity activity,
                                             Class<? extends Activity> target, boolean isBackNotLive,
                                             Bundle pBundle, int requestCode) {
        Intent intent = new Intent(activity, target);
        if (pBundle != null)
            intent.putExtras(pBundle);
        activity.startActivityForResult(intent, requestCode);
        if (isBackNotLive)
            finish(activity);
    }

    /**
     * Fragment跳转页面并等待页面返回数据
     *
     * @param fragment     跳转根页面
     * @param target       跳转目标页面
     * @param requestCode  跳转页面请求码
     */
    public static void gotoActivityFromFragmentForResult(Fragment fragment,
                                                         Class<? extends Activity> target, int requestCode) {
        // The fragment's own startActivityForResult is used, so the result comes back to the
        // fragment's onActivityResult rather than only to its host activity.
        gotoActivityFromFragmentForResult(fragment, target, null, requestCode);
    }

    /**
     * Fragment跳转页面并带参数且等待页面返回数据
     *
     * @param fragment     跳转根页面
     * @param target       跳转目标页面
     * @param pBundle      开启页面参数集
     * @param requestCode  跳转页面请求码
     */
    public static void gotoActivityFromFragmentForResult(Fragment fragment,
                                                         Class<? extends Activity> target, Bundle pBundle,
                                                         int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), target);
        if (pBundle != null)
            intent.putExtras(pBundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment跳转页面并带参数且等待页面返回数据
     *
     * @param fragment     跳转根页面
     * @param target       跳转目标页面
     * @param pBundle      开启页面参数集
     * @param flag         跳转方式
     * @param requestCode  跳转页面请求码
     */
    public static void gotoActivityFromFragmentForResult(Fragment fragment,
                                                         Class<? extends Activity> target, Bundle pBundle, int flag,
                                                         int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), target);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(flag);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 倒计时跳转页面
     *
     * @param activity      跳转根页面
     * @param mills         持续时间
     * @param target        跳转目标页面
     * @param isBackNotLive 是否在跳转后将根页面杀死
     */
    public static void CountJump(final Activity activity, long mills,
                                 final Class<? extends Activity> target, final boolean isBackNotLive) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The runnable holds the activity until the delay
        // of mills milliseconds has passed; a screen left before then does not jump.
        handler_jump = new Handler();
        handler_jump.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    gotoActivity(activity, target, isBackNotLive);
                }
            }
        }, mills);
    }

    /**
     * 页面跳转
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param isBackNotLive 跳转后将根页面杀死
     * @param pBundle       传递参数集
     */
    public static void gotoActivity(Activity activity, Class<? extends Activity> target, boolean isBackNotLive, Bundle pBundle) {
        Intent intent = new Intent(activity, target);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        activity.startActivity(intent);
        if (isBackNotLive) {
            finish(activity);
        }
    }

    /**
     * 页面跳转
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param isBackNotLive 跳转后将根页面杀死
     * @param pBundle       传递参数集
     * @param flag          跳转模式
     */
    public static void gotoActivity(Activity activity, Class<? extends Activity> target, boolean isBackNotLive, Bundle pBundle, int flag) {
        Intent intent = new Intent(activity, target);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setFlags(flag);
        activity.startActivity(intent);
        if (isBackNotLive) {
            finish(activity);
        }
    }

    /**
     * 页面跳转
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param pBundle       传递参数集
     * @param flag          跳转模式
     */
    public static void gotoActivity(Activity activity, Class<? extends Activity> target, Bundle pBundle, int flag) {
        // -1 makes the shared overload call plain startActivity. This overload never finishes the
        // caller.
        gotoActivityForResult(activity, target, pBundle, flag, -1);
    }

    /**
     * 页面跳转
     *
     * @param activity      跳转根页面
     * @param target        跳转目标页面
     * @param pBundle       传递参数集
     * @param flag          跳转模式
     * @param requestCode   跳转页面请求码
     */
    public static void gotoActivityForResult(Activity activity, Class<? extends Activity> target, Bundle pBundle, int flag, int requestCode) {
        Intent intent = new Intent(activity, target);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        intent.setFlags(flag);
        // -1 is the value that means no result is expected. Any other value, including 0, starts
        // the target for a result.
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 通过类的路径跳转到页面
     *
     * @param activity 跳转根页面
     * @param clsName  跳转页面目标页面类路径
     */
    public static void gotoActivity(Activity activity, String clsName) {
        Intent intent = new Intent();
        // clsName must be a fully qualified class name. The component is always resolved inside
        // this app's own package.
        ComponentName cn = new ComponentName(activity.getPackageName(), clsName);
        intent.setComponent(cn);
        activity.startActivity(intent);
    }

    /**
     * 返回上级页面
     *
     * @param activity 当前页面
     */
    public static void finish(Activity activity) {
        // Closing goes through ActivityManager so the activity also leaves the managed stack.
        ActivityManager.getScreenManager().popActivity(activity);
    }

    /**
     * 跳转返回
     *
     * @param activity   需返回页面
     * @param resultCode 返回结果码
     */
    public static void finishForResult(Activity activity, int resultCode) {
        // The result is set before the activity is popped so the caller receives it.
        activity.setResult(resultCode);
        ActivityManager.getScreenManager().popActivity(activity);
    }

    /**
     * 返回几级
     *
     * @param activity 跳转根页面
     * @param num      跳转页面数
     */
    public static void backByStep(Activity activity, int num) {
        // The current activity is pushed onto the managed stack before num entries are popped.
        ActivityManager.getScreenManager().pushActivity(activity);
        ActivityManager.getScreenManager().popActivity(num);
    }

    /**
     * 退出应用程序
     */
    public static void finishApplication() {
        ActivityManager.getScreenManager().popAllActivity();
    }

    /**
     * 关闭所有页面后跳转到目标页面
     */
    public static void gotoMainFinishOthers(Activity activity, Class<? extends Activity> target, boolean isBackNotLive, Bundle pBundle) {
        // Every tracked activity is closed first. The passed activity then serves only as the
        // launch context for the target.
        finishApplication();
        gotoActivity(activity, target, isBackNotLive, pBundle);
    }

}
