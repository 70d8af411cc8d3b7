/*
 * Sends periodic heartbeats by chaining one-shot wake-up alarms. startHeartbeatProcessor registers
 * HeartbeatHandler as a runtime receiver, and delayedSendHeartbeatInterval sets an alarm interval
 * seconds ahead whose PendingIntent broadcasts the wake-up action. When the alarm fires, the
 * receiver sends a heartbeat through interactiveLogicHandler and sets the next alarm, so the loop
 * runs until cancelSendHeartbeat or stopHeartbeatProcessor. Registration, alarm and PendingIntent
 * changes are all posted to the main-thread handler, so isRegistered and heartbeatIntent are
 * changed only on that thread.
 */
package com.rentato.push.linkedAppsLayer.protocolImp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.protocolLayer.IHeartbeatProcessor;
import com.rentato.push.protocolLayer.InteractiveLogicHandler;
import com.rentato.push.protocolLayer.net.SendCommand;

import java.util.UUID;

/**
 * 心跳处理器
 */

public class HeartbeatProcessor extends IHeartbeatProcessor {
    public final static String LOG_TAG = "HeartbeatProcessor";

    private final Context context;
    private AlarmManager alarmManager;
    private PendingIntent heartbeatIntent;

    /**
     * Random per instance and added to the receiver's filter as a category.
     */
    private final String ReceiverId = UUID.randomUUID().toString();

    /**
     * Must be set before the first alarm fires; the receiver calls it with no null check.
     */
    private InteractiveLogicHandler interactiveLogicHandler;

    private final Handler mainThreadHandler;

    /**
     * -1 marks "not loaded yet"; getHeartbeatInterval then asks the base class once and caches the
     * answer.
     */
    private int interval = -1;

    private final HeartbeatHandler heartbeatHandler = new HeartbeatHandler();

    /**
     * Guards against registering the same receiver twice and against unregistering one that was
     * never registered, which throws IllegalArgumentException.
     */
    private boolean isRegistered = false;


    public HeartbeatProcessor(Context context, Handler mainThreadHandler) {
        this.context = context;
        this.mainThreadHandler = mainThreadHandler;
    }

    public void setInteractiveLogicHandler(
            InteractiveLogicHandler interactiveLogicHandler) {
        this.interactiveLogicHandler = interactiveLogicHandler;
    }

    private AlarmManager getAlarmManager() {
        if (alarmManager == null) {
            synchronized (this) {
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    return alarmManager;
                }
            }
        }
        return alarmManager;
    }

    /**
     * One PendingIntent is reused so that cancel targets the same alarm that was set.
     * FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras, and
     * the immutability flag is added from Android 6.0, where it exists.
     */
    private PendingIntent getHeartbeatIntent() {
        if (heartbeatIntent == null) {
            synchronized (this) {
                if (heartbeatIntent == null) {
                    heartbeatIntent = PendingIntent.getBroadcast(context, -1,
                            new Intent(Constant.HeartbeatWakeupReceiver), PendingIntent.FLAG_UPDATE_CURRENT
                                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
                    return heartbeatIntent;
                }
            }
        }
        return heartbeatIntent;
    }

    @Override
    public void heartbeatIntervalUpdate(int newInterval) {
        super.heartbeatIntervalUpdate(newInterval);

        // The cached value is replaced directly, so the next scheduled alarm uses the new interval
        // without reloading it.
        interval = newInterval;
    }

    @Override
    public int getHeartbeatInterval() {
        if (interval == -1) {
            interval = super.getHeartbeatInterval();
        }

        return interval;
    }

    @Override
    protected void startHeartbeatProcessor() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRegistered) {
                    return;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction(Constant.HeartbeatWakeupReceiver);
                filter.addCategory(ReceiverId);
                // From Android 13 a runtime receiver is registered with an export flag; not
                // exported keeps other apps' broadcasts out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(heartbeatHandler, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(heartbeatHandler, filter);
                }
                isRegistered = true;
            }
        });
    }

    @Override
    protected void delayedSendHeartbeatInterval() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AlarmManager alarmManager = getAlarmManager();

                // The interval is in seconds on the elapsed-realtime clock, which counts time in
                // deep sleep; with 30 the alarm fires 30000 ms from now.
                long triggerTime = SystemClock.elapsedRealtime() + (getHeartbeatInterval() * 1000);
                PendingIntent intent = getHeartbeatIntent();

                // From 6.0 this variant also fires in Doze idle; from 4.4 set() may be deferred,
                // so setExact is used; before 4.4 set() is already exact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerTime, intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerTime, intent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerTime, intent);
                }
            }
        });
    }

    @Override
    protected void cancelSendHeartbeat() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AlarmManager alarmManager = getAlarmManager();
                // Cancels only the pending alarm; the receiver stays registered, so a later
                // delayedSendHeartbeatInterval resumes the loop.
                alarmManager.cancel(getHeartbeatIntent());
            }
        });
    }

    @Override
    protected void stopHeartbeatProcessor() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRegistered) {
                    context.unregisterReceiver(heartbeatHandler);
                    isRegistered = false;
                }
                // Dropping the cached PendingIntent makes the next schedule build a new one.
                heartbeatIntent = null;
            }
        });
    }


    /**
     * Each wake-up sends one heartbeat and sets the next alarm, so only one alarm is pending at a
     * time.
     */
    private class HeartbeatHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            interactiveLogicHandler.sendMessageToServer(
                    SendCommand.sendHeartbeat());
            delayedSendHeartbeatInterval();
        }
    }

}
