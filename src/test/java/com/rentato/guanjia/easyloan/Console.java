package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.rentato.push.linkedAppsLayer.export.PushSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command's touch screen, for a person at the terminal: each line taps, types or goes back on the
 * screen shown, then the screen that follows is printed. Commands: tap TEXT (or tap @id for a view without text) | type N TEXT | back | show | quit.
 */
final class Console {

    private Console() {
    }

    /** The activities on screen, top first, as Android's back stack keeps them. */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Starts the activity the app asked for above the one on screen, which stops. */
    static Activity push(Intent intent) throws Exception {
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        stack.push(AppDriver.startController(intent));
        return stack.peek().get();
    }

    /** Takes finished activities off the stack and resumes the one below, handing it the result, as Android does. */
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
        ShadowActivity done = shadowOf(finished.get());
        if (done.getResultIntent() != null || done.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below).receiveResult(finished.get().getIntent(), done.getResultCode(), done.getResultIntent());
        }
        stack.peek().restart().start().resume();
        return below;
    }

    static void run(Activity activity) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("Commands: tap TEXT | tap @id | type N TEXT (N-th input field) | back | open N (notification) | show | quit");
        String line;
        while (activity != null && (line = in.readLine()) != null && !line.trim().equals("quit")) {
            String[] words = line.trim().split(" ", 3);
            View root = screen(activity);
            if (words[0].equals("tap") && words.length > 1) {
                String target = line.trim().substring(4);
                View view = target.startsWith("@") ? root.findViewById(activity.getResources().getIdentifier(
                        target.substring(1), "id", activity.getPackageName())) : find(root, target);
                if (view == null) {
                    System.out.println("no view shows: " + target);
                } else {
                    tap(view);
                }
            } else if (words[0].equals("type") && words.length > 2) {
                List<EditText> fields = new ArrayList<>();
                collectFields(root, fields);
                fields.get(Integer.parseInt(words[1]) - 1).setText(words[2]);
            } else if (words[0].equals("open") && words.length > 1) {
                notifications().get(Integer.parseInt(words[1]) - 1).contentIntent.send();
            } else if (words[0].equals("back") && root != activity.getWindow().getDecorView()) {
                ShadowDialog.getLatestDialog().onBackPressed();
            } else if (words[0].equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            final Intent[] next = new Intent[1];
            while (AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null && next[0].getComponent() != null
                    || stack.peek().get().isFinishing(), 3)) {
                activity = next[0] != null && next[0].getComponent() != null ? push(next[0]) : back();
                next[0] = null;
                if (activity == null) {
                    return;
                }
            }
            print(activity);
        }
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** The latest dialog while it shows, else the activity's window. */
    private static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    static void print(Activity activity) {
        View root = screen(activity);
        System.out.println("== " + activity.getClass().getSimpleName()
                + (root == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        List<EditText> fields = new ArrayList<>();
        collectFields(root, fields);
        for (int i = 0; i < fields.size(); i++) {
            System.out.println("   [" + (i + 1) + "] " + fields.get(i).getText() + " (" + fields.get(i).getHint() + ")");
        }
        for (String text : AppDriver.texts(root)) {
            System.out.println("   " + text);
        }
        List<String> icons = new ArrayList<>();
        collectIcons(root, icons);
        if (!icons.isEmpty()) {
            System.out.println("   icons: " + String.join(" ", icons));
        }
        String clientId = PushSdk.getClientId(activity.getApplicationContext());
        System.out.println("   push client id: " + clientId);
        List<Notification> all = notifications();
        for (int i = 0; i < all.size(); i++) {
            System.out.println("   notification " + (i + 1) + ": " + all.get(i).extras.getString(Notification.EXTRA_TITLE)
                    + ": " + all.get(i).extras.getString(Notification.EXTRA_TEXT));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().trim().equals(text)) {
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

    /** Clicks the view, or the nearest clickable view or list row around it, as a finger on it would. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    /** Clickable views without text that have an id, named @id for `tap`. */
    private static void collectIcons(View view, List<String> icons) {
        if (!view.isShown()) {
            return;
        }
        if (view.isClickable() && !(view instanceof TextView) && !(view instanceof ViewGroup) && view.getId() != View.NO_ID) {
            icons.add("@" + view.getResources().getResourceEntryName(view.getId()));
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
