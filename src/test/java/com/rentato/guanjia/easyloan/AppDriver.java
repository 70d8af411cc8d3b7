package com.rentato.guanjia.easyloan;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentato.push.PushHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Does the host's part for tests and the start command: runs the main looper with its clock while replies
 * arrive from the stand-ins, and starts each activity that the app asks for.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Points the app's HTTP traffic at a stand-in on this machine. */
    public static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Runs the main looper in 100 ms steps of its clock until the condition holds, for at most the given seconds;
     * the service starts the app asked for (PushHost) and its downloads are carried out on the way.
     */
    public static boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            PushHost.step();
            downloads();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    /** The DownloadManager requests taken on so far, and those finished but not yet announced. */
    private static long downloadsStarted;
    private static final Queue<Long> downloadsDone = new ConcurrentLinkedQueue<>();

    /**
     * Android's download part, which Robolectric leaves out: each new DownloadManager request is fetched (through
     * the proxy) into its destination at a phone's pace (160 KB/s), its row counting the bytes received, and its
     * end is broadcast.
     */
    private static void downloads() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        while (downloadsStarted < manager.getRequestCount()) {
            final long id = downloadsStarted++;   // Robolectric numbers them from 0
            final ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            new Thread(() -> {
                request.setStatus(DownloadManager.STATUS_RUNNING);
                try {
                    URLConnection connection = new URL(request.getUri().toString()).openConnection();
                    request.setTotalSize(connection.getContentLengthLong());
                    File file = new File(request.getDestination().getPath());
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            request.setBytesSoFar(request.getBytesSoFar() + n);
                            Thread.sleep(50);
                        }
                    }
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (IOException | InterruptedException e) {
                    request.setStatus(DownloadManager.STATUS_FAILED);
                }
                downloadsDone.add(id);
            }, "download-" + id).start();
        }
        for (Long id; (id = downloadsDone.poll()) != null; ) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /**
     * From now on the app's task is reported to ActivityManager.getRunningTasks as Android reports a caller's own:
     * its latest resumed activity on top, its first one at the base; no task once every activity has ended.
     */
    public static void reportTask() {
        final Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private final List<Activity> task = new ArrayList<>();
            private Activity top;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                task.add(activity);
                report();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = activity;
                report();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                task.remove(activity);
                report();
            }

            private void report() {
                List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
                if (!task.isEmpty()) {
                    ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
                    info.baseActivity = task.get(0).getComponentName();
                    info.topActivity = (task.contains(top) ? top : task.get(task.size() - 1)).getComponentName();
                    tasks.add(info);
                }
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs until the app starts an activity, then starts it as Android would. */
    public static Activity follow(int seconds) throws Exception {
        final Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null, seconds)) {
            return null;
        }
        return start(next[0]);
    }

    public static Activity start(Intent intent) throws Exception {
        return startController(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> startController(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    public static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
