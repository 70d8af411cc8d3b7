/*
 * Android service that owns one Coordinator for its whole lifetime. onCreate sets up logging
 * through WriterSDCard and starts the coordinator, each start intent goes to
 * Coordinator.processingIntent, and onDestroy stops it.
 */
package com.rentato.push.linkedAppsLayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentato.android.logger.Level;
import com.rentato.push.linkedAppsLayer.ipc.Coordinator;
import com.rentato.push.protocolLayer.utils.log.Log;
import com.rentato.push.protocolLayer.utils.log.WriterSDCard;

public class QBPushService extends Service
{
    public static final String LOG_TAG = "QBPushService";
    private Coordinator coordinator;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.initDefaultLog(new WriterSDCard(this.getApplicationContext()), null, Level.Level_Info);
        Log.d(LOG_TAG, "Start service...");
        coordinator = new Coordinator(this);
        coordinator.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        coordinator.processingIntent(intent);
    }

    /**
     * Overriding this without calling super keeps the framework from also routing the intent
     * through onStart, so each intent is processed once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        coordinator.processingIntent(intent);
        // Sticky: after the process is killed the system may restart the service with a null
        // intent, which processingIntent ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "Stop service...");
        coordinator.stop();
    }

    @Override
    public IBinder  onBind(Intent intent) {
        return null;
    }
}
