/*
 * Base broadcast receiver that a host app extends to get push results. onReceive reads the
 * Key_Command extra and keeps the client id stored in PreferenceDB in step with bind and unbind
 * responses. It acknowledges each new message back to QBPushService and then calls one of the four
 * abstract callbacks. The notify flag from PreferenceDB gates only the message and read-mark
 * callbacks.
 */
package com.rentato.push.linkedAppsLayer.export;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.linkedAppsLayer.QBPushService;
import com.rentato.push.linkedAppsLayer.bean.Message;
import com.rentato.push.linkedAppsLayer.utils.PreferenceDB;
import com.rentato.push.protocolLayer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Push service delivery data to the client callback broadcast.
 */
public abstract class QBPushReceiver extends BroadcastReceiver
{
    public static final String LOG_TAG = "QBPushService";

    /**
     * Get the authentication results.
     * @param context Application context.
     * @param clientId Client Id.
     * @param isSuccessful Is authenticated successful.
     * @param errorMessage Error message.
     */
    protected abstract void onBindClient(Context context, String clientId, boolean isSuccessful, String errorMessage);

    /**
     * Received a new message.
     * @param context Application context.
     * @param messageArray Message array.
     */
    protected abstract void onReceiveNewMessage(Context context, List<Message> messageArray);

    /**
     * Mark the message has been read.
     * @param context Application context.
     * @param messageId Message id.
     */
    protected abstract void onMarkReadMessage(Context context, String messageId);

    /**
     * Get disconnection callback.
     * @param context Application context.
     * @param clientId Client Id.
     * @param isSuccessful Is request removal.
     * @param errorMessage Error message.
     */
    protected abstract void onUnbindClient(Context context, String clientId, boolean isSuccessful, String errorMessage);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only intents carrying a non-empty Key_Command are handled; any other command value falls
        // through the switch and does nothing.
        if (intent == null || StringUtils.isEmpty(intent.getStringExtra(Constant.Key_Command)))
        {
            return;
        }

        Log.d(LOG_TAG, "onReceive " + intent.getAction() + " " + intent.getStringExtra(Constant.Key_Command));

        switch (intent.getStringExtra(Constant.Key_Command))
        {
            case Constant.Command_PushConnection:
                // Coordinator sends this when this process has become a commander and first learns
                // the worker's package. Binding again at that point lets the request be forwarded
                // to that worker.
                PushSdk.sendBindRequest(context);
                break;
            case Constant.Command_BindResponse:
            {
                String clientId = intent.getStringExtra(Constant.Key_ClientId);
                boolean isSuccessful = intent.getBooleanExtra(Constant.Key_IsSuccessful, false);
                String errorMessage = intent.getStringExtra(Constant.Key_ErrorMessage);

                if (isSuccessful) {
                    // A successful response must carry a client id. When it equals the stored one,
                    // the method returns without calling onBindClient, so repeated bind responses
                    // are silent: with abc stored, a response of abc does nothing, while a
                    // response of xyz stores xyz and reports it.
                    if (clientId.equals(PushSdk.getClientId(context))) {
                        return;
                    }else{
                        PreferenceDB.setNewClientId(context, clientId);
                    }
                }
                else {
                    // A failed bind clears the stored client id, so the next bind request is sent
                    // without one.
                    PreferenceDB.setNewClientId(context, null);
                }

                onBindClient(context, clientId, isSuccessful, errorMessage);
            }
            break;
            case Constant.Command_UnbindResponse:
            {
                String clientId = intent.getStringExtra(Constant.Key_ClientId);
                boolean isSuccessful = intent.getBooleanExtra(Constant.Key_IsSuccessful, false);
                String errorMessage = intent.getStringExtra(Constant.Key_ErrorMessage);

                if (isSuccessful) {
                    // Only a successful unbind clears the stored client id; the callback runs
                    // either way.
                    PreferenceDB.setNewClientId(context, null);
                }

                onUnbindClient(context, clientId, isSuccessful, errorMessage);
            }
            break;
            case Constant.Command_NewMessage:
            {
                Parcelable[] messageArrayParcelable = intent.getParcelableArrayExtra(Constant.Key_MessageArray);
                List<Message> newMessageArr = new ArrayList<>();
                if (messageArrayParcelable != null && messageArrayParcelable.length > 0)
                {
                    for (Parcelable messageParcelable : messageArrayParcelable)
                    {
                        // Every element must be a Message. Each message is acknowledged with its
                        // own Action_MessageProcessed start intent before the notify flag is
                        // checked, so messages are acknowledged even while push is disabled.
                        Message message = (Message) messageParcelable;
                        newMessageArr.add(message);

                        Intent sendAckIntent = new Intent(Constant.Action_MessageProcessed);
                        sendAckIntent.setPackage(context.getPackageName());
                        sendAckIntent.setComponent(new ComponentName(context, QBPushService.class));
                        sendAckIntent.putExtra(Constant.Key_MessageId, message.messageId);
                        context.startService(sendAckIntent);
                    }
                }

                // The callback gets the whole batch, which is an empty list when the extra is
                // missing or empty.
                if (PreferenceDB.isEnableNotify(context)) {
                    onReceiveNewMessage(context, newMessageArr);
                }
                break;
            }
            case Constant.Command_MessageAck:
            {
                // Read marks are also suppressed while notifications are disabled.
                if (PreferenceDB.isEnableNotify(context))
                {
                    String markerMessageId = intent.getStringExtra(Constant.Key_MessageId);
                    onMarkReadMessage(context, markerMessageId);
                }
                break;
            }
        }
    }
}
