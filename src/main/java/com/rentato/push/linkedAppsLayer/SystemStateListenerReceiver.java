/*
 * Turns connectivity and boot broadcasts into start intents for this app's QBPushService. Each
 * intent is tagged with the library's own network-change or boot action so Coordinator can tell
 * the two apart.
 */
package com.rentato.push.linkedAppsLayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * System state radio listening events.
 */
public class SystemStateListenerReceiver extends BroadcastReceiver
{
    public static final String LOG_TAG = "SystemStateListenerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is started for every broadcast. When no action is set below, as for other
        // broadcasts or after a SecurityException, Coordinator.processingIntent ignores the empty
        // action, so the start only keeps the service running.
        Intent startServiceIntent = new Intent(context, QBPushService.class);
        startServiceIntent.setPackage(context.getPackageName());

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            try {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo otherInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                boolean failOver = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                String extraInfo = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
                String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
                Log.d(LOG_TAG, "New network event.isFailOver = " + failOver + "; isNoConn = " + noConnectivity + "; extraInfo = " + extraInfo + "; reason = " + reason);
                // Events that carry a second network, such as a handover, or that concern the MMS
                // network return without starting the service, so they cause no restart.
                if (otherInfo != null || (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE_MMS))
                {
                    return;
                }

                startServiceIntent.setAction(Constant.Action_NetworkChange);
            }catch(SecurityException e){
                // On this failure the action stays unset and the service is still started.
                e.printStackTrace();
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startServiceIntent.setAction(Constant.Action_BootCompleted);
        }

        context.startService(startServiceIntent);
    }
}
