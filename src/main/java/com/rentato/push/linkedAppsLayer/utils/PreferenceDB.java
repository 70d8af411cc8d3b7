package com.rentato.push.linkedAppsLayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentato.push.linkedAppsLayer.Constant;

/**
 * Read/write to flash.
 */
public class PreferenceDB {
    
    public static final String LOG_TAG = PreferenceDB.class.getSimpleName();

    /**
     * write applicationAppId
     * 
     * @param context
     *            context
     * @param applicationAppId
     *            applicationAppId
     */
    public static void setApplicationAppId(Context context, String applicationAppId) {
        // All values live in the private "QBPushSaveData" file. commit() writes synchronously and
        // returns false on failure, which is only logged and not reported to the caller.
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        boolean success = sp.edit().putString(Constant.Key_AppId, applicationAppId).commit();
        if (!success){
            Log.d(LOG_TAG, "Update AppId fail.");
        }
    }

    /**
     * Reading applicationAppId
     * 
     * @param context
     *            context
     * @return applicationAppId if not set returns null
     */
    public static String getApplicationAppId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        return sp.getString(Constant.Key_AppId, null);
    }

    /**
     * Write new local clientId.
     * @param context The context.
     * @param newClientId  clientId
     */
    public static void setNewClientId(Context context, String newClientId) {
        // The client ID key is "KCI" followed by the current app ID, so each app ID keeps its own
        // client ID.
        String currentUseAppId = getApplicationAppId(context);
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        boolean success = sp.edit().putString(Constant.Key_ClientId + currentUseAppId, newClientId).commit();
        if (!success) {
            Log.d(LOG_TAG, "Update ClientId fail.");
        }
    }

    /**
     * Read current clientId from local.
     * @return If not null returns to the clientId.
     */
    public static String readLocalClientId(Context context) {
        // Reads under the same per-app key as setNewClientId.
        String currentUseAppId = getApplicationAppId(context);
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        return sp.getString(Constant.Key_ClientId + currentUseAppId, null);
    }

    /**
     * Set global enableNotify.
     * @param context The context.
     * @param isEnable True enableNotify.
     */
    public static void enableNotify(Context context, boolean isEnable) {
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        boolean success = sp.edit().putBoolean(Constant.Key_EnableNotify, isEnable).commit();
        if (!success) {
            Log.d(LOG_TAG, "Update EnableNotify fail.");
        }
    }

    /**
     * Read global enableNotify from local, default true.
     * @return True is enableNotify.
     */
    public static boolean isEnableNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.PreferenceDBName, Context.MODE_PRIVATE);
        // Notifications count as enabled until enableNotify(false) is stored.
        return sp.getBoolean(Constant.Key_EnableNotify, true);
    }
}
