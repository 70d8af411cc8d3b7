package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;

import com.rentato.push.PushHost;
import com.rentato.push.ShadowLocalServerSocket;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: starts the app as Android would (the manifest's Application, then its launcher) on a
 * phone-sized screen, lets the loopers run, runs the services it starts or binds (PushHost, Robolectric's real
 * bound services) and its downloads, reports its task to ActivityManager as Android does, answers its permission
 * requests as a person who allows them (refuses them with -Dlaunch.permissions=deny), follows each activity it starts, prints each screen and, where native
 * graphics loads (x86_64), writes its screenshot under target/screenshots. At a terminal the app then runs on,
 * driven by a person through the Console. The stand-ins run beside it (see README).
 */
public final class LaunchProgram {

    /** A phone's screen, tall enough for the rows below a small screen's fold. */
    private static final String PHONE = "w360dp-h780dp";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars",
                System.getProperty("robolectric.usePreinstrumentedJars", "false"));
        System.setProperty("robolectric.bindRealServices", "true");
        // Robolectric traces every broadcast on System.err; a person reads the screens, not those
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = ") ? this : super.format(format, args);
            }
        });
        boolean nativeGraphics = System.getProperty("os.arch").matches("amd64|x86_64");
        Result result = new JUnitCore().run(nativeGraphics ? Screenshots.class : TextOnly.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void run(boolean screenshots) throws Exception {
        PushHost.start();
        AppDriver.reportTask();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (!"deny".equals(System.getProperty("launch.permissions"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                    .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = Console.push(launch);
        int index = 0;
        while (activity != null) {
            AppDriver.runUntil(() -> false, 3);
            System.out.println("== Screen " + (++index) + ": " + activity.getClass().getSimpleName());
            for (String text : AppDriver.texts(activity)) {
                System.out.println("   " + text);
            }
            if (screenshots) {
                screenshot(activity.getWindow().getDecorView(), index + "-" + activity.getClass().getSimpleName());
            }
            final Intent[] next = new Intent[1];
            if (AppDriver.runUntil(() -> (next[0] = Console.nextOwn()) != null, 10)) {
                activity = Console.push(next[0]);
            } else {
                if (Boolean.getBoolean("launch.console")) {
                    Console.print(activity);
                    Console.run(activity);
                }
                activity = null;
            }
        }
    }

    private static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ShadowLocalServerSocket.class, ShadowDownloadRows.class, ShadowWebPages.class,
            ShadowWebPages.FileChooserResult.class}, qualifiers = PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screenshots {
        @Test
        public void run() throws Exception {
            LaunchProgram.run(true);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {ShadowLocalServerSocket.class, ShadowDownloadRows.class, ShadowWebPages.class,
            ShadowWebPages.FileChooserResult.class}, qualifiers = PHONE)
    public static class TextOnly {
        @Test
        public void run() throws Exception {
            LaunchProgram.run(false);
        }
    }
}
