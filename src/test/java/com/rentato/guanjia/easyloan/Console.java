package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.rentato.push.linkedAppsLayer.export.PushSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command's touch screen, for a person at the terminal: each line touches, types or goes back on the
 * screen shown, then the screen that follows is printed. Commands: tap TEXT (or tap @id for a view without text,
 * or a web page's link text or file input) | hold TEXT SECONDS | swipe @id DP | type N TEXT | back | open N | pick N
 * | pick PATH | show | quit. What the app hands to other apps (a call, an SMS, the browser, the installer) is printed
 * as what the phone would show; a contact to pick is picked from the host's AddressBook, a file from this machine.
 */
final class Console {

    private Console() {
    }

    /** The activities on screen, top first, as Android's back stack keeps them. */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities that their caller started for a result. */
    private static final Set<Activity> startedForResult = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Pattern FILE_INPUT = Pattern.compile("<input[^>]*type=\"file\"[^>]*>");
    private static final Pattern LINK = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);
    /** The app's request that the contacts app or the file picker shows for, or null. */
    private static Intent picking;

    /** Starts the activity the app asked for above the one on screen, which stops. */
    static Activity push(Intent intent) throws Exception {
        boolean forResult = false;
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null) {
                forResult |= started.requestCode >= 0 && started.intent.filterEquals(intent);
            }
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || stack.peek().get()
                    .getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            for (ActivityController<? extends Activity> below : stack) {
                if (clearTop && !below.get().isFinishing()
                        && below.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    // CLEAR_TOP or singleTask: the activities above the one asked for end, and it gets the intent
                    boolean onTop = stack.peek() == below;
                    if (onTop) {
                        below.pause();
                    } else {
                        stack.pop().pause().stop().destroy();
                        while (stack.peek() != below) {
                            stack.pop().destroy();
                        }
                    }
                    below.newIntent(intent);   // a stopped activity gets it before it restarts
                    if (!onTop) {
                        below.restart().start();
                    }
                    below.resume();
                    return below.get();
                }
            }
            if (!stack.peek().get().isFinishing()) {
                stack.peek().pause().stop();
            }
        }
        stack.push(AppDriver.startController(intent));
        if (forResult) {
            startedForResult.add(stack.peek().get());
        }
        return stack.peek().get();
    }

    /**
     * Takes finished activities off the stack and resumes the one below, handing it the result (RESULT_CANCELED
     * without data where none was set) when it asked for one, as Android does.
     */
    private static Activity back() {
        ActivityController<? extends Activity> finished = null;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            finished = stack.pop();
            finished.pause().stop().destroy();
        }
        if (stack.isEmpty()) {
            return null;
        }
        Activity below = stack.peek().get();
        if (startedForResult.remove(finished.get())) {
            ShadowActivity done = shadowOf(finished.get());
            shadowOf(below).receiveResult(finished.get().getIntent(), done.getResultCode(), done.getResultIntent());
        }
        stack.peek().restart().start().resume();
        return below;
    }

    /** The next activity of this app that the app started; each intent for another app is shown as the phone would. */
    static Intent nextOwn() {
        Intent next;
        while ((next = AppDriver.nextStarted()) != null && next.getComponent() == null) {
            StringBuilder shown = new StringBuilder("   -> another app: ").append(next.getAction());
            if (next.getData() != null || next.getType() != null) {
                shown.append(' ').append(next.getData() != null ? next.getData() : next.getType());
            }
            if (next.getExtras() != null) {
                for (String key : next.getExtras().keySet()) {
                    shown.append(' ').append(key).append('=').append(next.getExtras().get(key));
                }
            }
            System.out.println(shown);
            if (Intent.ACTION_PICK.equals(next.getAction()) && Contacts.CONTENT_URI.equals(next.getData())
                    || Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                picking = next;   // the phone's contacts app or file picker comes over the app
                stack.peek().pause().stop();
            }
        }
        return next;
    }

    static void run(Activity activity) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("Commands: tap TEXT | tap @id | hold TEXT SECONDS | swipe @id DP | type N TEXT (N-th input field) | back"
                + " | open N (notification) | pick N (contact) | pick PATH (file) | show | quit");
        String line;
        while (activity != null && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            try {
                command(activity, line.trim());
            } catch (NumberFormatException e) {
                System.out.println("not a number: " + line.trim());
            }
            final Intent[] next = new Intent[1];
            while (AppDriver.runUntil(() -> (next[0] = nextOwn()) != null || stack.peek().get().isFinishing(), 3)) {
                activity = next[0] != null ? push(next[0]) : back();
                next[0] = null;
                if (activity == null) {
                    return;
                }
            }
            print(activity);
        }
    }

    /** Carries out one line on the screen shown, or says in one line why it can't. */
    private static void command(Activity activity, String line) throws Exception {
        String[] words = line.split(" ", 3);
        if (picking != null && !words[0].equals("show")) {
            boolean contacts = Intent.ACTION_PICK.equals(picking.getAction());
            String chosen = words[0].equals("pick") && words.length > 1 ? line.substring(4).trim() : "";
            Intent result = null;
            if (contacts && chosen.matches("\\d+") && Integer.parseInt(chosen) >= 1
                    && Integer.parseInt(chosen) <= AddressBook.entries().size()) {
                result = new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, Integer.parseInt(chosen)));
            } else if (!contacts && new File(chosen).isFile()) {
                result = new Intent().setData(Uri.fromFile(new File(chosen).getAbsoluteFile()));
            } else if (!words[0].equals("back")) {
                System.out.println(contacts ? "the contacts app shows: pick N, or back"
                        : "no such file: " + chosen + " (the file picker shows: pick PATH, or back)");
                return;
            }
            // as the contacts app or file picker hands back: the picked contact's or file's URI, or RESULT_CANCELED on back
            shadowOf(activity).receiveResult(picking, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            picking = null;
            stack.peek().restart().start().resume();
            return;
        }
        View root = screen(activity);
        if ((words[0].equals("tap") || words[0].equals("hold")) && words.length > 1) {
            String target = line.substring(words[0].length() + 1);
            long millis = 100;
            if (words[0].equals("hold")) {
                millis = Integer.parseInt(target.substring(target.lastIndexOf(' ') + 1)) * 1000L;
                target = target.substring(0, target.lastIndexOf(' '));
            }
            View view = target.startsWith("@") ? root.findViewById(activity.getResources().getIdentifier(
                    target.substring(1), "id", activity.getPackageName())) : find(root, target);
            WebView web = (WebView) activity.findViewById(R.id.webview);
            Map<String, String> links = web == null ? Collections.<String, String>emptyMap() : links(web);
            Map<String, String> inputs = web == null ? Collections.<String, String>emptyMap() : fileInputs(web);
            if (view != null && view.isShown()) {
                touch(activity, view, millis);
            } else if (inputs.containsKey(target)) {
                ((ShadowWebPages) Shadow.extract(web)).chooseFile(target, inputs.get(target));
            } else if (links.containsKey(target)) {
                // as WebView does: the page's client is asked first, else the link is loaded
                String href = URI.create(web.getUrl()).resolve(links.get(target)).toString();
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href)) {
                    web.loadUrl(href);
                }
            } else {
                System.out.println("no view shows: " + target);
            }
        } else if (words[0].equals("swipe") && words.length > 2) {
            View view = root.findViewById(activity.getResources().getIdentifier(words[1].substring(1), "id", activity.getPackageName()));
            if (view == null || !view.isShown()) {
                System.out.println("no view shows: " + words[1]);
            } else {
                swipe(activity, view, Integer.parseInt(words[2]) * view.getResources().getDisplayMetrics().density);
            }
        } else if (words[0].equals("type") && words.length > 2) {
            List<EditText> fields = new ArrayList<>();
            collectFields(root, fields);
            int index = Integer.parseInt(words[1]);
            if (index < 1 || index > fields.size()) {
                System.out.println("no input field " + words[1] + " (this screen has " + fields.size() + ")");
            } else {
                fields.get(index - 1).setText(words[2]);
            }
        } else if (words[0].equals("open") && words.length > 1) {
            int index = Integer.parseInt(words[1]);
            if (index < 1 || index > notifications().size()) {
                System.out.println("no notification " + words[1]);
            } else {
                StatusBarNotification opened = notifications().get(index - 1);
                opened.getNotification().contentIntent.send();
                if ((opened.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager().cancel(opened.getTag(), opened.getId());   // as the system does once it is opened
                }
            }
        } else if (words[0].equals("back") && root != activity.getWindow().getDecorView()) {
            dialog(activity).onBackPressed();
        } else if (words[0].equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (!words[0].equals("show")) {
            System.out.println("unknown command: " + line + " (tap, hold, swipe, type, back, open, show, quit)");
        }
    }

    /**
     * A finger on the view: it is scrolled into sight, then touched down at its centre and lifted after the given
     * time (a tap's is a tenth of a second), the app running meanwhile. The touch goes through the window as a
     * real one does, so a disabled view stays inert, a touch listener gets both events, and a list row is clicked
     * by its list.
     */
    private static void touch(Activity activity, View view, long millis) throws Exception {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        long down = SystemClock.uptimeMillis();
        dispatch(activity, view, MotionEvent.ACTION_DOWN, down);
        for (long up = System.currentTimeMillis() + millis; System.currentTimeMillis() < up; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        dispatch(activity, view, MotionEvent.ACTION_UP, down);
    }

    /** A finger drawn slowly up the view by the given pixels (down where negative), then lifted. */
    private static void swipe(Activity activity, View view, float pixels) throws Exception {
        long down = SystemClock.uptimeMillis();
        dispatch(activity, view, MotionEvent.ACTION_DOWN, down, down, 0);
        for (int step = 1; step <= 10; step++) {
            dispatch(activity, view, MotionEvent.ACTION_MOVE, down, down + step * 100, -pixels * step / 10);
        }
        dispatch(activity, view, MotionEvent.ACTION_UP, down, down + 1100, -pixels);
        // the screen's frames are drawn while the scroll settles (Robolectric draws none by itself)
        View screen = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            screen.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void dispatch(Activity activity, View view, int action, long downTime) {
        dispatch(activity, view, action, downTime, SystemClock.uptimeMillis(), 0);
    }

    private static void dispatch(Activity activity, View view, int action, long downTime, long time, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(downTime, time, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            dialog.dispatchTouchEvent(event);
        } else {
            activity.dispatchTouchEvent(event);
        }
        event.recycle();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<StatusBarNotification> notifications() {
        return Arrays.asList(manager().getActiveNotifications());
    }

    /** The topmost dialog that still shows and belongs to the activity on screen, or null. */
    private static Dialog dialog(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (shown.get(i).isShowing() && context == activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** That dialog's window, else the activity's. */
    private static View screen(Activity activity) {
        Dialog dialog = dialog(activity);
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static void print(Activity activity) throws Exception {
        if (picking != null && Intent.ACTION_GET_CONTENT.equals(picking.getAction())) {
            System.out.println("== Files (pick PATH, a file on this machine, or back)");
            return;
        } else if (picking != null) {
            System.out.println("== Contacts (pick N, or back)");
            List<String[]> book = AddressBook.entries();
            for (int i = 0; i < book.size(); i++) {
                System.out.println("   " + (i + 1) + ". " + book.get(i)[0] + " " + book.get(i)[1]);
            }
            return;
        }
        View root = screen(activity);
        System.out.println("== " + activity.getClass().getSimpleName()
                + (root == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        List<EditText> fields = new ArrayList<>();
        collectFields(root, fields);
        for (int i = 0; i < fields.size(); i++) {
            System.out.println("   [" + (i + 1) + "] " + fields.get(i).getText() + " (" + fields.get(i).getHint() + ")");
        }
        for (String text : AppDriver.texts(root)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        List<String> icons = new ArrayList<>();
        collectIcons(root, icons);
        printDrawn(root);
        if (!icons.isEmpty()) {
            System.out.println("   icons: " + String.join(" ", icons));
        }
        WebView web = (WebView) activity.findViewById(R.id.webview);
        if (web != null && root == activity.getWindow().getDecorView()) {
            printPage(web);
        }
        String clientId = PushSdk.getClientId(activity.getApplicationContext());
        System.out.println("   push client id: " + clientId);
        List<StatusBarNotification> all = notifications();
        for (int i = 0; i < all.size(); i++) {
            Bundle extras = all.get(i).getNotification().extras;
            System.out.println("   notification " + (i + 1) + ": " + extras.getString(Notification.EXTRA_TITLE)
                    + ": " + extras.getString(Notification.EXTRA_TEXT));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /**
     * What views that draw their own text show (a wheel's rows, a side bar's letters), each named @id for `swipe`;
     * a row drawn in a colour of its own (a wheel's chosen one) in brackets.
     */
    private static void printDrawn(View view) {
        if (!view.isShown()) {
            return;
        }
        if (!(view instanceof ViewGroup) && !(view instanceof TextView) && view.getId() != View.NO_ID && view.getWidth() > 0) {
            final List<String> rows = new ArrayList<>();
            final List<Integer> colors = new ArrayList<>();
            view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    rows.add(text);
                    colors.add(paint.getColor());
                }
            });
            for (int i = 0; i < rows.size(); i++) {
                if (rows.size() > 1 && Collections.frequency(colors, colors.get(i)) == 1) {
                    rows.set(i, "[" + rows.get(i) + "]");
                }
            }
            if (!rows.isEmpty()) {
                System.out.println("   @" + view.getResources().getResourceEntryName(view.getId()) + ": " + String.join(" ", rows));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printDrawn(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The page the WebView shows: its text and links. */
    private static void printPage(WebView web) {
        String html = ((ShadowWebPages) Shadow.extract(web)).html;
        if (html == null) {
            return;
        }
        System.out.println("   page: " + web.getUrl());
        System.out.println("   page text: " + plain(html.replaceAll("(?s)<(script|style|title)[^>]*>.*?</\\1>", "")));
        for (Map.Entry<String, String> link : links(web).entrySet()) {
            System.out.println("   link: " + link.getKey() + " -> " + link.getValue());
        }
        for (Map.Entry<String, String> input : fileInputs(web).entrySet()) {
            System.out.println("   file input: " + input.getKey() + " (" + input.getValue() + "), chosen: "
                    + ((ShadowWebPages) Shadow.extract(web)).chosen.getOrDefault(input.getKey(), "none"));
        }
    }

    /** The file inputs of the page the WebView shows: name to the types they accept. */
    private static Map<String, String> fileInputs(WebView web) {
        String html = ((ShadowWebPages) Shadow.extract(web)).html;
        Map<String, String> inputs = new LinkedHashMap<>();
        Matcher found = FILE_INPUT.matcher(html == null ? "" : html);
        while (found.find()) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(found.group());
            Matcher accept = Pattern.compile("accept=\"([^\"]*)\"").matcher(found.group());
            inputs.put(name.find() ? name.group(1) : "file", accept.find() ? accept.group(1) : "");
        }
        return inputs;
    }

    /** The links of the page the WebView shows: text to href. */
    private static Map<String, String> links(WebView web) {
        String html = ((ShadowWebPages) Shadow.extract(web)).html;
        Map<String, String> links = new LinkedHashMap<>();
        Matcher found = LINK.matcher(html == null ? "" : html);
        while (found.find()) {
            links.put(plain(found.group(2)), found.group(1).replace("&amp;", "&"));
        }
        return links;
    }

    private static String plain(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&")
                .replaceAll("\\s+", " ").trim();
    }

    /** The shown text view whose text, or hint where it has no text, is the given one. */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && (((TextView) view).getText().toString().replace('\n', ' ').trim().equals(text)
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clickable views without text that have an id, named @id for `tap`; an empty text view by its hint. */
    private static void collectIcons(View view, List<String> icons) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() && !(view instanceof TextView) && !(view instanceof ViewGroup) && view.getId() != View.NO_ID) {
            icons.add("@" + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view.isClickable() && view instanceof TextView && !(view instanceof EditText)
                && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null) {
            icons.add("\"" + ((TextView) view).getHint() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIcons(((ViewGroup) view).getChildAt(i), icons);
            }
        }
    }

    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isShown()) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
