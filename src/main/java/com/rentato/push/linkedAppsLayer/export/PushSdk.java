/*
 * Public entry points for a host app: initPush stores the app id and sends a bind request,
 * removePush sends an unbind request, and the notify flag and client id are read and written
 * through PreferenceDB. Each request is a start intent to this app's own QBPushService, which
 * either handles it or forwards it to the worker process.
 */
package com.rentato.push.linkedAppsLayer.export;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.linkedAppsLayer.QBPushService;
import com.rentato.push.linkedAppsLayer.utils.PreferenceDB;
import com.rentato.push.protocolLayer.utils.StringUtils;

/**
 * Push SDK export API.
 */
public class PushSdk
{
    public static final String LOG_TAG = "PushSdk";
    /**
     * Per-process flag: it resets when the process dies, so the first initPush in a new process
     * binds again. removePush also clears it, so a later initPush binds again too.
     */
    private static boolean isInit = false;

    /**
     * Init Push service.
     * @param appContext Application context.
     * @param appId Application id.
     */
    public static void initPush(Context appContext, String appId)
    {
        if (!isInit)
        {
            String currentAppId = PreferenceDB.getApplicationAppId(appContext);
            // appId must be non-null. A changed app id also clears the stored client id, so the
            // bind request below carries no client id.
            if (!appId.equals(currentAppId)) {
                PreferenceDB.setApplicationAppId(appContext, appId);
                PreferenceDB.setNewClientId(appContext, null);
            }

            //可以在此以正确的应用id初始化推送
            sendBindRequest(appContext);
            isInit = true;
        }
    }

    /**
     * Enable disable notification.
     * @param appContext Application context.
     * @param isEnable Is enable.
     */
    public static void setEnablePush(Context appContext, boolean isEnable)
    {
        PreferenceDB.enableNotify(appContext, isEnable);
    }

    public static boolean isEnablePush(Context appContext)
    {
        return PreferenceDB.isEnableNotify(appContext);
    }

    /**
     * Remove Push service.
     * @param appContext Application context.
     */
    public static void removePush(Context appContext)
    {
        String appId = PreferenceDB.getApplicationAppId(appContext);
        // There is nothing to unbind when no app id was ever stored; in that case isInit stays as
        // it is.
        if (!StringUtils.isEmpty(appId))
        {
            sendUnbindRequest(appContext);
            isInit = false;
        }
    }

    /**
     * Get client id.
     * @param appContext Application context.
     * @return Local client id.
     */
    public static String getClientId(Context appContext)
    {
        return PreferenceDB.readLocalClientId(appContext);
    }

    /**
     * Package-private so QBPushReceiver can resend the bind when a commander process first learns
     * which process is the worker.
     */
    static void sendBindRequest(Context appContext)
    {
        Log.d(LOG_TAG, "sendBindRequest");
        final Intent startServiceIntent = new Intent(Constant.Action_AppInit);
        startServiceIntent.setPackage(appContext.getPackageName());
        // The explicit component targets this app's own service, whose Coordinator either handles
        // the action or forwards it to the worker.
        startServiceIntent.setComponent(new ComponentName(appContext, QBPushService.class));
        startServiceIntent.putExtra(Constant.Key_AppId, PreferenceDB.getApplicationAppId(appContext));
        startServiceIntent.putExtra(Constant.Key_ClientId, PreferenceDB.readLocalClientId(appContext));
        appContext.startService(startServiceIntent);
    }

    static void sendUnbindRequest(Context appContext)
    {
        final Intent startServiceIntent = new Intent(Constant.Action_AppRemove);
        startServiceIntent.setPackage(appContext.getPackageName());
        startServiceIntent.setComponent(new ComponentName(appContext, QBPushService.class));
        startServiceIntent.putExtra(Constant.Key_AppId, PreferenceDB.getApplicationAppId(appContext));
        startServiceIntent.putExtra(Constant.Key_ClientId, PreferenceDB.readLocalClientId(appContext));
        appContext.startService(startServiceIntent);
    }
}
