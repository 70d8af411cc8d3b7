/*
 * Bound service that hands itself out through a local Binder so a bound caller can start one
 * location request on the app-wide location client; results go to whatever listener that client
 * holds.
 */
package com.rentato.guanjia.easyloan.tools;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.rentato.guanjia.easyloan.base.UIApplication;

/**
 * 定位服务：绑定后调用 locate() 发起一次定位，结果由页面设置在 UIApplication.location 上的监听接收
 */
public class LocateService extends Service {

    private final MyBinder binder = new MyBinder();

    public class MyBinder extends Binder {
        public LocateService getService() {
            return LocateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 开始定位（须在主线程调用）
     */
    public void locate() {
        UIApplication.location.startLocation();
    }
}
