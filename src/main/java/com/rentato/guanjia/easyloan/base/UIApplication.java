/*
 * Sets up app-wide state when the process starts: the static instance, the image server base, a
 * shared Location and the cookie sync manager. It then starts TCAgent, JPushInterface and PushSdk.
 */
package com.rentato.guanjia.easyloan.base;

import android.app.Application;
import android.webkit.CookieSyncManager;

import com.rentato.guanjia.easyloan.tools.Location;
import com.rentato.push.linkedAppsLayer.export.PushSdk;
import com.tendcloud.tenddata.TCAgent;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局实例、图片服务器地址和定位对象，并初始化统计、极光推送和自有推送。
 */
public class UIApplication extends Application {

    /**
     * 自有推送的应用ID（不能含 "." 和 "@"，须与 MyQBReceiver 的 category 一致）
     */
    public static final String PUSH_APP_ID = "easyloan";
    /**
     * 统计应用ID与渠道
     */
    private static final String TD_APP_ID = "easyloan";
    private static final String TD_CHANNEL = "21";

    private static UIApplication instance;

    /**
     * 图片服务器地址，相对路径直接拼接在后面
     */
    public static String IMAGE_SERVER;

    /**
     * 全局定位对象
     */
    public static Location location;

    public static UIApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned here, so getInstance() returns null until Application.onCreate
        // has run.
        instance = this;
        IMAGE_SERVER = "http://wap.lender.example/";
        location = new Location(this);
        // CookieSyncManager needs createInstance before any code calls getInstance on it, and this
        // is the earliest point in the process.
        CookieSyncManager.createInstance(this);

        TCAgent.init(this, TD_APP_ID, TD_CHANNEL);
        JPushInterface.init(this);
        PushSdk.initPush(this, PUSH_APP_ID);
    }
}
