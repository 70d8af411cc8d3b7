// Stand-in for the AMap location SDK's client (device): the served SDK locates through its own servers, which
// can't be had here, and gives no fix. The device's fix, and the place that AMap's address lookup would name,
// come from the setting -Dgps.location=LATITUDE,LONGITUDE[,COUNTRY,PROVINCE,CITY,ADDRESS]; unset, no fix comes.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** One fix, handed to the listener on the main thread a second later, as a first GPS fix takes a while. */
    public void startLocation() {
        String setting = System.getProperty("gps.location");
        if (setting == null) {
            return;
        }
        String[] fields = setting.split(",");
        final AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(fields[0]));
        fix.setLongitude(Double.parseDouble(fields[1]));
        if (fields.length > 5) {
            fix.setCountry(fields[2]);
            fix.setProvince(fields[3]);
            fix.setCity(fields[4]);
            fix.setAddress(fields[5]);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        }, 1000);
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }
}
