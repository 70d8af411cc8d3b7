package com.rentato.push.linkedAppsLayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.rentato.push.protocolLayer.utils.StringUtils;

import java.io.File;
import java.util.Locale;

/**
 * Snapshot of device properties taken once in the constructor. Most fields are boxed, so a value
 * that cannot be read can stay null, e.g. when getResources() returns null or the root check
 * throws.
 */
public class DeviceData {

    /**
     * log tag
     */
    public static final String LOG_TAG = DeviceData.class.getSimpleName();

    /**
     * Files whose presence indicates a rooted device.
     */
    private final static String[] ROOT_INDICATORS = new String[] { 
            "/system/xbin/su",
            "/system/bin/su", 
            "/system/app/Superuser.apk", 
            "/system/app/SuperSU.apk",
            "/system/app/Superuser", 
            "/system/app/SuperSU",
            "/system/xbin/daemonsu", 
            };

    /**
     * The pixel density factor. (dpi / 160)
     */
    public final Float screenDensity;
    /**
     * Screen density, dpi = number of pixels (PPI, pixels per inch)
     */
    public final Integer dpi;
    /**
     * screen resolution
     */
    public final String screenResolution;

    /** the max amount of memory that the VM will attempt to use */
    public final Long totalMemory;
    /** whether phone is rooted or not */
    public final Boolean rooted;
    /** locale */
    public final String locale;

    /** Android ID */
    public final String id;

    /** phone brand */
    public final String device;
    /** build user name */
    public final String name;
    /** phone version */
    public final String version;

    /** phone model */
    public final String model;

    /**
     * Constructor
     * 
     * @param appContext
     *            application context
     */
    public DeviceData(Context appContext) {
        // Each field is filled only here. The static getters below read live values, so they can
        // differ later, for example after a rotation or a locale change.
        screenDensity = getScreenDensity(appContext);
        dpi = getScreenDensityDpi(appContext);
        screenResolution = getScreenResolution(appContext);
        totalMemory = getTotalMemory();
        rooted = isRooted();
        locale = getLocale();
        id = getAndroidId(appContext);
        device = getBrand();
        name = getName();
        version = getVersion();
        model = getModel();
    }

    /**
     * Return the number of pixels dp density. Screen absolute density expression 160dpi to 1, corresponding to the screen mapping pixel conversion dip.
     * @param appContext Environmental variables
     * @return Number of pixels of the density of dp
     */
    public static Float getScreenDensity(Context appContext) {
        Resources res = appContext.getResources();
        // Returns null rather than a default when resources are unavailable, so callers must
        // handle a null density.
        return res == null ? null : Float.valueOf(res.getDisplayMetrics().density);
    }

    /**
     * Return the density dpi. Dpi is the density of an image of each inch worth how many pixels!
     * @param appContext Environmental variables
     * @return dpi
     */
    public static Integer getScreenDensityDpi(Context appContext) {
        Resources res = appContext.getResources();
        return res == null ? null : Integer.valueOf(res.getDisplayMetrics().densityDpi);
    }

    /**
     * Get the device screen resolution
     * 
     * @param appContext the application context
     * @return screen resolution
     */
    public static String getScreenResolution(Context appContext) {
        Resources res = appContext.getResources();
        if (res == null) {
            return null;
        } else {
            DisplayMetrics dm = res.getDisplayMetrics();
            // The larger side comes first so the string does not depend on orientation: 1080x1920
            // portrait and 1920x1080 landscape both give "1920*1080". Locale.US keeps the digits
            // ASCII.
            return String.format(Locale.US, "%d*%d", Math.max(dm.widthPixels, dm.heightPixels), Math.min(dm.widthPixels, dm.heightPixels));
        }
    }
    
    /**
     * Get current deivce screen width.
     * @param appContext Application context
     * @return Device screen width. (px)
     */
    public static int getScreenWidth(Context appContext){
    	Resources res = appContext.getResources();
        if (res == null) {
            // Zero, not null, stands for an unknown width here and in getScreenHeight.
            return 0;
        } else {
            DisplayMetrics dm = res.getDisplayMetrics();
            return dm.widthPixels;
        }
    }
    
    /**
     * Get current deivce screen height.
     * @param appContext Application context
     * @return Device screen height. (px)
     */
    public static int getScreenHeight(Context appContext){
    	Resources res = appContext.getResources();
        if (res == null) {
            return 0;
        } else {
            DisplayMetrics dm = res.getDisplayMetrics();
            return dm.heightPixels;
        }
    }

    /**
     * Get the max memory size
     * 
     * @return the max memory size
     */
    public static Long getTotalMemory() {
        // maxMemory() reports Long.MAX_VALUE when the VM has no limit. In that case the current
        // heap size from totalMemory() is used instead.
        return Runtime.getRuntime().maxMemory() != Long.MAX_VALUE ? Runtime.getRuntime().maxMemory() : Runtime.getRuntime().totalMemory();
    }

    /**
     * Detect whether the phone is rooted or not
     * @return whether the phone is rooted or not true or false
     */
    public static Boolean isRooted() {
        // Three-way result: TRUE on a test-keys build or if any indicator file exists, FALSE if
        // none exists, null if checking the files throws.
        Boolean rooted = null;
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            rooted = Boolean.TRUE;
        } else {
            try {
                for (String indicator : ROOT_INDICATORS) {
                    if (new File(indicator).exists()) {
                        return Boolean.TRUE;
                    }
                }
                rooted = Boolean.FALSE;
            } catch (Exception e) {
                rooted = null;
            }
        }
        return rooted;
    }

    /**
     * Get the device language and country
     * 
     * @return the device language and country
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * Get the device ANDROID_ID
     * 
     * @param appContext application context
     * @return the device ANDROID_ID
     */
    private static String getAndroidId(Context appContext) {
        return Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Get the phone brand
     * 
     * @return the phone brand
     */
    public final static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Get the build user name
     * 
     * @return the build user name
     */
    public final static String getName() {
        String name = Build.USER;
        // A missing build user, or "unknown" in any letter case, is reported as an empty string,
        // never null.
        if (null == name || name.equalsIgnoreCase("unknown")) {
            return "";
        }
        return name;
    }

    /**
     * Get the current android version
     * 
     * @return the current android version
     */
    public final static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the phone model
     * 
     * @return the phone model
     */
    public final static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get the imei number, falling back to the serial number and then a random UUID.
     * 
     * @param ctx the application context
     * @return the imei number
     */
    public final static String getImei(Context ctx) {
        // Falls back from the telephony device ID to Build.SERIAL, then to StringUtils.getUUID().
        // Exceptions from the telephony lookup, such as a missing permission, are only printed and
        // lead to the fallback. The last fallback is not stored here.
        String imei;
        try {
            TelephonyManager phoneManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = phoneManager.getDeviceId();
            if (!StringUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imei = Build.SERIAL;
        if (StringUtils.isEmpty(imei)) {
            imei = StringUtils.getUUID();
        }
        return imei;
    }

    /**
     * Get the mac address
     * 
     * @param context the context
     * @return the mac address, or an empty string if unknown
     */
    public final static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // An unknown address becomes an empty string, so callers never get null.
        return info.getMacAddress() != null ? info.getMacAddress() : "";
    }

}
