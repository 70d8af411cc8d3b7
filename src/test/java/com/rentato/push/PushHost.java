package com.rentato.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.rentato.guanjia.easyloan.AppDriver;
import com.rentato.push.linkedAppsLayer.QBPushService;
import com.rentato.push.linkedAppsLayer.export.PushSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part around the push client, which Robolectric leaves to its caller: alarms go off as the
 * clock passes them, and each start of one of the app's services that the app asks for (QBPushService, the
 * update download) is carried out (Robolectric only records it): a service is created on its first start and
 * handed every start intent. The Coordinator also needs ShadowLocalServerSocket in the runner's @Config.
 */
public final class PushHost {
    private static Application app;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int handled;

    private PushHost() {
    }

    /**
     * From now on, for the current app: alarms fire and service starts are carried out. The device has
     * been up a while (its clock is past the client's 8 s between connects).
     */
    public static void start() {
        app = RuntimeEnvironment.getApplication();
        services.clear();
        handled = 0;
        ShadowAlarmManager.setAutoSchedule(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /** Carries out the service starts asked for since the last call (AppDriver calls it as it runs). */
    @SuppressWarnings("unchecked")
    public static void step() throws ClassNotFoundException {
        if (app == null || app != RuntimeEnvironment.getApplication()) {
            return;
        }
        List<Intent> started = shadowOf(app).getAllStartedServices();
        while (handled < started.size()) {
            Intent intent = started.get(handled++);
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, handled);
            }
        }
    }

    /**
     * The app's process ends: the push service is destroyed, and its connection's stop (which runs on the
     * client's own threads and ends with the "stopped" broadcast) is let finish; the SDK forgets that it was
     * initialised.
     */
    public static void stop() throws Exception {
        ServiceController<? extends Service> service = services.get(QBPushService.class.getName());
        if (service != null) {
            service.destroy();
            AppDriver.runUntil(() -> {
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    if ("Stop push service.".equals(sent.getStringExtra("KSC"))) {
                        return true;
                    }
                }
                return false;
            }, 5);
        }
        app = null;
        services.clear();
        Field isInit = PushSdk.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
    }
}
