package com.rentato.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.AppDriver;
import com.rentato.guanjia.easyloan.HomeActivity;
import com.rentato.guanjia.easyloan.LenderRule;
import com.rentato.guanjia.easyloan.LoginActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.WebActivity;
import com.rentato.push.linkedAppsLayer.export.PushSdk;
import com.rentato.push.linkedAppsLayer.protocolImp.DBCore;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import push.PushServer;

/** The push client against the push stand-in: connect and bind, a pushed message, enable/disable, remove, heartbeats and reconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalServerSocket.class)
public class PushTest {
    @Rule
    public LenderRule server = new LenderRule();

    private PushServer push;
    /**
     * `PushHost.step` only acts while the current application is the one captured here at `start`.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startPush() throws Exception {
        push = new PushServer(5757);
        PushHost.start();
    }

    @After
    public void stopPush() throws Exception {
        PushHost.stop();
        push.stop();
    }

    /**
     * The id is null until the client has registered and bound, which can take up to 30 seconds.
     */
    private String bound() throws Exception {
        assertTrue(AppDriver.runUntil(() -> PushSdk.getClientId(app) != null, 30));
        return PushSdk.getClientId(app);
    }

    @Test
    public void registersAuthenticatesBindsAndLoginSendsTheClientId() throws Exception {
        String clientId = bound();
        // One connect means one login, and the client is bound under the app name "easyloan".
        assertEquals(1, push.logins());
        assertEquals(clientId, push.boundClients("easyloan").iterator().next());

        String mobile = "13800000009";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(mobile);
        login.findViewById(R.id.bt_auth_code).performClick();
        assertTrue(AppDriver.runUntil(() -> server.lender.imageCode(mobile) != null, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_img_code)).setText(server.lender.imageCode(mobile));
        // Without this second the submit click falls inside the screen's one-click-a-second limit.
        AppDriver.runUntil(() -> false, 1); // the screen takes one click a second
        dialog.findViewById(R.id.btn_submit_img_code).performClick();
        assertTrue(AppDriver.runUntil(() -> server.lender.smsCode(mobile) != null, 10));
        ((TextView) login.findViewById(R.id.et_msg_code)).setText(server.lender.smsCode(mobile));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        AppDriver.runUntil(() -> false, 1);
        login.findViewById(R.id.btn_login).performClick();
        // Logging in hands the push client id to the lender, which must match the id bound on the
        // push side.
        assertTrue(AppDriver.runUntil(() -> server.lender.clientId(mobile) != null, 10));
        assertEquals(clientId, server.lender.clientId(mobile));
    }

    @Test
    public void pushedMessageIsNotifiedAckedOnceAndItsTapOpensTheAppOrItsLink() throws Exception {
        String clientId = bound();
        String uid = push.push(null, clientId, null, "您的借款已到账", "https://wap.lender.example/bill", "02");
        // The app acks once it has posted the notification, so both are awaited together.
        assertTrue(AppDriver.runUntil(() -> push.appAcks(uid) == 1 && notifications().size() == 1, 30));
        assertEquals(1, push.deviceAcks(uid));
        Notification shown = notifications().get(0);
        assertEquals("易贷", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的借款已到账", shown.extras.getString(Notification.EXTRA_TEXT));
        // the message's contents are broadcast to this app alone
        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "com.rentato.push.CNM".equals(intent.getStringExtra("KC"))).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());

        // Sending the same id again is acked by the device a second time. The app neither acks it
        // nor posts a second notification.
        push.push(uid, clientId, null, "您的借款已到账", "https://wap.lender.example/bill", "02");
        assertTrue(AppDriver.runUntil(() -> push.deviceAcks(uid) == 2, 30));
        // The extra second gives a wrongly posted duplicate time to appear before the counts are
        // checked.
        AppDriver.runUntil(() -> false, 1);
        assertEquals(1, notifications().size());
        assertEquals(1, push.appAcks(uid));

        // not running: the launcher; running: HomeActivity with the message's extras, which opens the link
        AppDriver.reportTask();
        shown.contentIntent.send();
        Intent opened = next();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        assertEquals(1, opened.getIntExtra("open_flag", 0));
        // Once HomeActivity is running, the same tap targets it with `open_flag` 2 and the
        // message's type, id, title and link as extras.
        ActivityController<? extends Activity> home = AppDriver.startController(new Intent(app, HomeActivity.class));
        AppDriver.runUntil(() -> false, 1);
        shown.contentIntent.send();
        opened = next();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("open_flag", 0));
        assertEquals("02", opened.getStringExtra("contenttype"));
        assertEquals(uid, opened.getStringExtra("messageNo"));
        assertEquals("您的借款已到账", opened.getStringExtra("msg_title"));
        assertEquals("https://wap.lender.example/bill", opened.getStringExtra("url"));
        // HomeActivity receives the intent as a new intent rather than starting again, and opens
        // the link in WebActivity.
        home.pause().newIntent(opened).resume();   // singleTask: the running one gets it
        Activity web = AppDriver.follow(5);
        assertTrue(web instanceof WebActivity);
        assertEquals("https://wap.lender.example/bill", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Lists every notification posted so far, not only the ones still showing.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent next() throws Exception {
        // A one-element array lets the polling lambda keep the intent it took.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.runUntil(() -> (next[0] = AppDriver.nextStarted()) != null, 5));
        return next[0];
    }

    @Test
    public void disabledNotificationsShowNothingButTheMessageIsAcked() throws Exception {
        String clientId = bound();
        // With push disabled the message is still acked, but no notification is posted.
        PushSdk.setEnablePush(app, false);
        String uid = push.push(clientId, null, "还款提醒");
        assertTrue(AppDriver.runUntil(() -> push.appAcks(uid) == 1, 30));
        // Waits a second after the ack so that a late notification would be counted.
        AppDriver.runUntil(() -> false, 1);
        assertEquals(0, notifications().size());
    }

    @Test
    public void removePushUnbindsAndInitPushBindsAgain() throws Exception {
        bound();
        PushSdk.removePush(app);
        assertTrue(AppDriver.runUntil(() -> push.boundClients("easyloan").isEmpty() && PushSdk.getClientId(app) == null, 30));
        PushSdk.initPush(app, "easyloan");
        String again = bound();
        assertEquals(Collections.singleton(again), push.boundClients("easyloan"));
    }

    @Test
    public void heartbeatsFollowTheStandInsDelayAndTheClientReconnects() throws Exception {
        // Asking for a 30 s delay means the period between the first two heartbeats must fall
        // between 25 s and 45 s.
        push.setHeartbeatDelay(30);
        String clientId = bound();
        // heartbeats go out at the stand-in's delay (the client's own default is 60 s)
        assertTrue(AppDriver.runUntil(() -> push.heartbeats() == 1, 60));
        // The clock is read as the first heartbeat lands, then again at the second, so `period`
        // spans one interval.
        long first = SystemClock.elapsedRealtime();
        // the heartbeat's alarm wakes a sleeping device
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, shadowOf(alarms).peekNextScheduledAlarm().type);
        assertTrue(AppDriver.runUntil(() -> push.heartbeats() == 2, 60));
        long period = SystemClock.elapsedRealtime() - first;
        assertTrue("heartbeat period " + period, period > 25_000 && period < 45_000);

        // After dropped connections the client logs in a second time and keeps its client id.
        push.dropConnections();
        assertTrue(AppDriver.runUntil(() -> push.logins() == 2 && push.boundClients("easyloan").contains(clientId), 30));

        // a restarted stand-in has lost the device: auth is refused, the client registers anew and binds again
        push.stop();
        push = new PushServer(5757);
        assertTrue(AppDriver.runUntil(() -> push.logins() == 1 && push.boundClients("easyloan").contains(clientId), 60));
    }

    @Test
    public void aServerThatAnnouncesAnOversizedFrameAndClosesIsConnectedToAgain() throws Exception {
        push.stop();
        AtomicInteger connects = new AtomicInteger();
        try (ServerSocket server = new ServerSocket(5757)) {
            new Thread(() -> {
                try {
                    for (;;) {
                        try (Socket client = server.accept()) {
                            connects.incrementAndGet();
                            DataInputStream in = new DataInputStream(client.getInputStream());
                            // The client's frame is read as two ints, then a length, then that
                            // many body bytes.
                            in.readInt();
                            in.readInt();
                            in.readFully(new byte[in.readInt()]);   // the client's HEARTBEAT_INIT
                            DataOutputStream out = new DataOutputStream(client.getOutputStream());
                            // The reply has the same layout: two ints and then a 20000-byte
                            // length, with no body after it.
                            out.writeInt(0);
                            out.writeInt(MessageCMD.HEARTBEAT_RESPONSE.getNumber());
                            out.writeInt(20000);                    // over the 16 KB limit, then the stream ends
                            out.flush();
                        }
                    }
                } catch (IOException closed) {
                }
            }).start();
            // A second connect shows that the client dropped the bad frame and connected again.
            // Closing the server makes `accept` throw, which ends the thread.
            assertTrue(AppDriver.runUntil(() -> connects.get() == 2, 30));
        }
    }

    @Test
    public void theStoreOpensWithoutExternalStorageAndPastAnUnreadableStoredMessage() throws Exception {
        // With no external cache dir the store must still open, and the heartbeat interval must
        // still round-trip.
        DBCore noExternal = new DBCore(new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        noExternal.setHeartbeatInterval(30);
        assertEquals(30, noExternal.getHeartbeatInterval());

        File store = new File(app.getExternalCacheDir(), "QBPush");
        store.mkdirs();
        // An empty `m_1` in the store's folder must make `readMessage("1")` return null rather
        // than fail.
        assertTrue(new File(store, "m_1").createNewFile());   // a message file left empty
        assertNull(new DBCore(app).readMessage("1"));
    }
}
