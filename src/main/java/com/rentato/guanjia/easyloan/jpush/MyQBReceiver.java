/*
 * Turns each push message from the push layer into a system notification and opens an app screen
 * when that notification is tapped. The message body is JSON shaped like Msg with a nested
 * MessageInfo. onReceiveNewMessage parses it for the notification text and puts the raw JSON into
 * the tap intent, which is a broadcast back to this same receiver. onReceive catches that
 * broadcast, parses the JSON again and passes its fields to getPageIntent, which uses isAppRunning
 * to pick the target screen.
 */
package com.rentato.guanjia.easyloan.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.rentato.guanjia.easyloan.HomeActivity;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.push.linkedAppsLayer.bean.Message;
import com.rentato.push.linkedAppsLayer.export.QBPushReceiver;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyQBReceiver extends QBPushReceiver {
    private static final String CT_TEXT = "01";
    private static final String CT_URL = "02";
    private static final String CT_APP = "03";
    private static final int FROM_JPUSH = 1;
    private static final int FROM_APP = 2;

    @Override
    protected void onBindClient(Context context, String clientId, boolean isSuccessful, String errorMessage) {
        // Binding only logs its outcome; the client id is not kept anywhere in this class.
        LogUtil.d("onBindClient clientId = " + clientId + "; isSuccessful = " + isSuccessful + "; errorMessage = " + errorMessage);
    }

    @Override
    protected void onUnbindClient(Context context, String clientId, boolean isSuccessful, String errorMessage) {
        LogUtil.d("onUnbindClient clientId = " + clientId + "; isSuccessful = " + isSuccessful + "; errorMessage = " + errorMessage);
    }

    @Override
    protected void onReceiveNewMessage(Context context, List<Message> messages) {
        for (Message message : messages) {
            // The content bytes are turned into text with the platform default charset, both for
            // this log line and for the parsing and the tap extra below.
            LogUtil.d("onReceiveNewMessage消息ID：" + message.messageId + "\n消息内容："+new String(message.content));
            //自定义一个Notification
            Msg msg = JsonUtil.fromJson(new String(message.content), Msg.class);
            final MessageInfo msgInfo = msg.getUserinfo();
            String msg_title = msg.getMessage();
            // The builder and the channel created below share the id "push". On Android 8 and
            // later a notification is shown only if its channel exists, so the channel must be
            // created before notify is called.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push");
            builder.setTicker(context.getString(R.string.app_name));
            builder.setContentTitle(context.getString(R.string.app_name));//设置标题
            builder.setContentText(msg_title);  //消息内容
            builder.setAutoCancel(true); //打开该通知，选中后自动消失
            builder.setSmallIcon(R.mipmap.ic_launcher); //设置图标
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // DEFAULT_ALL turns on the system default sound, vibration and lights for this
            // notification.
            builder.setDefaults(Notification.DEFAULT_ALL);
            //点击打开MyQBReceiver
            Intent i = new Intent(context, MyQBReceiver.class);
            // onReceive tests for exactly this action string, so the two must stay identical.
            i.setAction("ACTION_NOTIFICATION_OPENED");
            i.putExtra("MSG_CONTENT", new String(message.content));
            // The message's hashCode is used as both the PendingIntent request code and the
            // notification id. PendingIntents are matched without looking at extras, so a shared
            // request code would reuse an earlier intent that carries the old MSG_CONTENT. A
            // per-message value ties each tap to its own JSON and keeps one notification from
            // replacing another, unless two hashes collide.
            int id = message.hashCode();
            // FLAG_IMMUTABLE is passed only from API 23 on, where the flag exists; older versions
            // get 0.
            PendingIntent intent = PendingIntent.getBroadcast(context, id, i,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(intent);
            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists is allowed, so doing it for every message
                // only repeats work.
                manager.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(id, notification);
        }
    }

    @Override
    protected void onMarkReadMessage(Context context, String messageId) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles its own broadcasts first; only the tap action is acted on
        // here, and any other action falls through.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (action.equals("ACTION_NOTIFICATION_OPENED")) {
            LogUtil.d("[MyQBReceiver] 用户点击打开了通知" + "\n消息内容：" + intent.getStringExtra("MSG_CONTENT"));
            // The extra holds the same JSON string that onReceiveNewMessage stored, so it parses
            // into the same Msg and userinfo shape.
            Msg msg = JsonUtil.fromJson(intent.getStringExtra("MSG_CONTENT"), Msg.class);
            MessageInfo msgInfo = msg.getUserinfo();
            String msg_title = msg.getMessage();
            String contenttype = msgInfo.getContenttype();
            String messageno = msgInfo.getMessageno();
            String content = msgInfo.getContent();
            Intent targetPageIntent = getPageIntent(context, msg_title, messageno, content, contenttype);
            // A receiver context is not an Activity, so this call relies on the
            // FLAG_ACTIVITY_NEW_TASK that getPageIntent sets in both branches.
            context.startActivity(targetPageIntent);
        }
    }

    //获取跳转页面
    private Intent getPageIntent(Context context, String msg_title, String messageno, String content, String contenttype) {
        // Both branches carry the same Bundle. content is stored under both "content" and "url",
        // and title is fixed text. If the app is not running, the package launch intent is used
        // with open_flag 1 (FROM_JPUSH). If it is running, an explicit HomeActivity intent is used
        // with open_flag 2 (FROM_APP), so the opened screen can tell the two cases apart.
        Intent targetPageIntent;
        int open_flag = 0;
        Bundle b = new Bundle();
        b.putString("contenttype", contenttype);
        b.putString("messageNo", messageno);
        b.putString("title", "消息");
        b.putString("msg_title", msg_title);
        b.putString("content", content);
        b.putString("url", content);
        if (!isAppRunning(context)) {
            targetPageIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setFlags replaces any flags the launch intent already had with NEW_TASK alone.
            targetPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open_flag = FROM_JPUSH;
            b.putInt("open_flag", open_flag);
            targetPageIntent.putExtras(b);
        } else {
            Class<? extends Activity> homeActivity = HomeActivity.class;
            targetPageIntent = new Intent(context, homeActivity);
            targetPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open_flag = FROM_APP;
            b.putInt("open_flag", open_flag);
            targetPageIntent.putExtras(b);
        }
        return targetPageIntent;
    }

    //app是否正在运行
    private boolean isAppRunning(Context context) {
        // Checks up to 100 running tasks and returns true at the first one whose top or base
        // activity is in this package; an empty list gives false. From Android 5 on,
        // getRunningTasks returns only a limited set of tasks, mainly the caller's own.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(context.getPackageName()) || info.baseActivity.getPackageName().equals(context.getPackageName())) {
                isAppRunning = true;
                Log.i("MyQBReceiver", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * Mirrors the top level of the push JSON: message becomes the notification text and userinfo
     * is the nested object.
     */
    class Msg {
        String message;
        MessageInfo userinfo;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public MessageInfo getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(MessageInfo userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Mirrors the nested userinfo object; its field names must match the JSON keys exactly, and
     * getPageIntent passes all three to the opened screen.
     */
    class MessageInfo {
        String content, messageno, contenttype;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMessageno() {
            return messageno;
        }

        public void setMessageno(String messageno) {
            this.messageno = messageno;
        }

        public String getContenttype() {
            return contenttype;
        }

        public void setContenttype(String contenttype) {
            this.contenttype = contenttype;
        }
    }
}
