/*
 * Requests READ_PHONE_STATE and, once the user answers, reads telephony and Build values and
 * stores them in the CommInfo singleton. From these it derives a UUID and a terminal number, then
 * the app version name and a comma-joined terminal type string. Nothing is available in CommInfo
 * until the permission callback has run, since getDeviceInfo returns before that. setVersion must
 * run before setTerminalType, because the latter reads VERSION back from CommInfo.
 */
package com.rentato.guanjia.easyloan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.UUID;

import rx.functions.Action1;

public class CollectDeviceInfo {

    // 手机IMEI
    private String ANDROID_IMEI = "00000000";
    // 手机运营商code
    private String SIM_OPERATOR_CODE;
    // 手机运营商名称
    private String SIM_OPERATOR;

    // 手机号码（不是所有手机都能获得）
    private String MOBILE;
    /**
     * Needed for system services, the permission request, the content resolver and the package
     * manager.
     */
    private Activity activity;

    private static String TAG = CollectDeviceInfo.class.getSimpleName();

    public CollectDeviceInfo(Activity context){
        this.activity = context;
    }


    /**
     * 获取设备信息
     * 须动态申请权限: android.permission.READ_PHONE_STATE
     */
    public void getDeviceInfo() {
        // Obtained before the request and declared final so the callback can use it.
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(
                Context.TELEPHONY_SERVICE);
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Fields are written in the permission callback, and everything below runs there once the
        // answer arrives, so nothing is stored before it. A refused permission keeps the IMEI
        // "00000000" and leaves the other SIM fields null.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Every empty or null result becomes an empty string.
                            ANDROID_IMEI = TextUtils.isEmpty(tm.getDeviceId()) ? "" : tm.getDeviceId();
                            MOBILE = TextUtils.isEmpty(tm.getLine1Number()) ? "" : tm.getLine1Number();
                            SIM_OPERATOR = TextUtils.isEmpty(tm.getSimOperatorName()) ? "" : tm.getSimOperatorName();
                            SIM_OPERATOR_CODE = TextUtils.isEmpty(tm.getSimOperator()) ? "" : tm.getSimOperator();
                        }

                        Log.i(TAG, "IMEI：" + ANDROID_IMEI);
                        Log.i(TAG, "手机号码：" + MOBILE);
                        Log.i(TAG, "运营商：" + SIM_OPERATOR);
                        Log.i(TAG, "运营商码：" + SIM_OPERATOR_CODE);
                        // 手机型号
                        String MODEL = android.os.Build.MODEL;
                        Log.i(TAG, "手机型号：" + MODEL);
                        //系统版本号
                        String RELEASE = android.os.Build.VERSION.RELEASE;
                        Log.i(TAG, "系统版本：" + RELEASE);
                        //API版本
                        int SDK_INT = android.os.Build.VERSION.SDK_INT;
                        Log.i(TAG, "API版本：" + SDK_INT);
                        //手机品牌
                        String BRAND = android.os.Build.BRAND;
                        Log.i(TAG, "手机品牌：" + BRAND);
                        // Appending an empty string turns a null ANDROID_ID into the text "null"
                        // rather than a null reference.
                        String ANDROID_ID = Settings.Secure.getString(activity.getContentResolver(),
                                Settings.Secure.ANDROID_ID) + "";
                        Log.i(TAG, "ANDROID_ID：" + ANDROID_ID);
                        //获得设备的UUID，唯一标示
                        String uuid = null;
                        // Only a granted permission with no device id gives an empty IMEI; then a
                        // fixed uuid is used and the IMEI is stored as "IMEI", while a refused
                        // permission keeps the default and takes the hashing branch.
                        if (ANDROID_IMEI.equals("")) {
                            uuid = "00000000000000";
                            ANDROID_IMEI = "IMEI";
                        } else {
                            // Both halves come from hash codes of ANDROID_ID, IMEI and MODEL, so
                            // the same inputs give the same uuid on every run.
                            UUID deviceUuid = new UUID(ANDROID_ID.hashCode(), ANDROID_IMEI.hashCode() << 32 | MODEL.hashCode());
                            uuid = deviceUuid.toString();
                        }
                        Log.i(TAG, "UUID：" + uuid);
                        CommInfo.getInstance().setANDROID_IMEI(ANDROID_IMEI);
                        CommInfo.getInstance().setMODEL(MODEL);
                        CommInfo.getInstance().setRELEASE(RELEASE);
                        CommInfo.getInstance().setSDK_INT(SDK_INT);
                        CommInfo.getInstance().setBRAND(BRAND);
                        CommInfo.getInstance().setMOBILE(MOBILE);
                        CommInfo.getInstance().setSIM_OPERATOR(SIM_OPERATOR);
                        CommInfo.getInstance().setSIM_OPERATOR_CODE(SIM_OPERATOR_CODE);
                        CommInfo.getInstance().setANDROID_ID(ANDROID_ID);
                        CommInfo.getInstance().setUUID(uuid);
                        try {
                            //md5加密(应用包名+uuid)
                            CommInfo.getInstance().setTerminalNo(MD5.toMd5(activity.getPackageName() + uuid));
                            Log.i(TAG, "终端唯一标识：" + MD5.toMd5(activity.getPackageName() + uuid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Order matters: setTerminalType reads the version that setVersion has
                        // just stored.
                        setVersion();
                        setTerminalType();
                    }
                });
    }

    private void setVersion() {
        String VERSION = null;
        try {
            PackageManager manager = activity.getPackageManager();
            // Flag 0 asks for basic package info only; a failure leaves VERSION in CommInfo as it
            // was.
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            VERSION = info.versionName;
            Log.i(TAG, "APP版本号：" + VERSION);
            CommInfo.getInstance().setVERSION(VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTerminalType() {
        //终端类型：android,品牌,型号,系统版本,APP版本,运营商码,手机号
        String terminaltype = null;
        // Read back from CommInfo, not from the fields; values that are still null, such as
        // operator code and mobile after a refused permission, appear as "null" in the joined
        // string.
        String BRAND = CommInfo.getInstance().getBRAND();
        String MODEL = CommInfo.getInstance().getMODEL();
        String RELEASE = CommInfo.getInstance().getRELEASE();
        String VERSION = CommInfo.getInstance().getVERSION();
        String SIM_OPERATOR_CODE = CommInfo.getInstance().getSIM_OPERATOR_CODE();
        String MOBILE = CommInfo.getInstance().getMOBILE();
        terminaltype = "android," + BRAND + "," + MODEL + "," + RELEASE + "," + VERSION + "," + SIM_OPERATOR_CODE + "," + MOBILE;
        CommInfo.getInstance().setTERMINALTYPE(terminaltype);
        Log.i(TAG, "APP基本信息：" + terminaltype);
    }

}
