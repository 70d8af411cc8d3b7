/*
 * Relays push-service events to client apps as broadcasts. Each notify method captures its
 * arguments and posts a Runnable to the main-thread handler, so the Intent is built and sent on
 * that thread whichever thread called it. Service-wide events (connected, stopped) use the
 * system-command action and carry no category. Per-app events use the push-command action with the
 * app id added as a category, so only receivers whose filter lists that id match. Only the
 * new-message broadcast is also restricted to this package.
 */
package com.rentato.push.linkedAppsLayer.protocolImp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.linkedAppsLayer.bean.Message;
import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;

import java.util.List;

/**
 * 和应用通信（广播）
 */

public class AppsLinkedHandler extends IAppsLinkedHandler {
    public final static String LOG_TAG = "AppsLinkedHandler";

    /**
     * Used for every sendBroadcast and, for new messages, to supply the package name the broadcast
     * is limited to.
     */
    private final Context context;
    /**
     * Every broadcast is posted here rather than sent on the caller's thread; callers only enqueue
     * work.
     */
    private final Handler mainThreadHandler;

    public AppsLinkedHandler(Context context, Handler mainThreadHandler) {
        this.context = context;
        this.mainThreadHandler = mainThreadHandler;
    }

    @Override
    public void notifyPushServiceConnection() {
        // A connection notice carries only the command; receivers tell it apart from a stop by the
        // command extra.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverSystemCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_PushConnection);
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyPushServiceStop(final String message) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverSystemCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_PushClose);
                // The stop cause is passed through unchanged, so a null message reaches receivers
                // as a missing string extra.
                intent.putExtra(Constant.Key_StopCause, message);
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyBindResult(final String appId, final String clientId,
                                 final boolean isSuccessful, final String errorMessage) {
        // Only the bind result runs the base-class handling, and it does so before the broadcast
        // is queued.
        super.notifyBindResult(appId, clientId, isSuccessful, errorMessage);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverPushCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_BindResponse);
                // Intent matching requires each category on the Intent to appear in the receiver's
                // filter, so this limits delivery to receivers registered for this app id.
                intent.addCategory(appId);

                intent.putExtra(Constant.Key_ClientId, clientId);
                intent.putExtra(Constant.Key_IsSuccessful, isSuccessful);
                intent.putExtra(Constant.Key_ErrorMessage, errorMessage);

                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyUnbindResult(final String appId, final String clientId,
                                   final boolean isSuccessful, final String errorMessage) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverPushCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_UnbindResponse);
                // Same extras as the bind response, so a receiver can read both with one code path
                // and switch only on the command.
                intent.addCategory(appId);

                intent.putExtra(Constant.Key_ClientId, clientId);
                intent.putExtra(Constant.Key_IsSuccessful, isSuccessful);
                intent.putExtra(Constant.Key_ErrorMessage, errorMessage);

                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyReceiveNewMessage(final String appId, final String clientId,
                                        final List<MessageData> messageDataList) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverPushCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_NewMessage);
                intent.addCategory(appId);
                // the message's contents go to this app's own receiver alone
                intent.setPackage(context.getPackageName());
                // The array has one slot per stored message; an empty list yields an empty array,
                // and the broadcast is still sent.
                Message[] messages = new Message[messageDataList.size()];
                // The loop runs backwards, but each item goes to its own index, so the array keeps
                // the list's order.
                for (int i = messageDataList.size() - 1; i >= 0; i--) {
                    messages[i] = new Message(messageDataList.get(i));
                }
                intent.putExtra(Constant.Key_MessageArray, messages);

                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyMessageAck(final String appId, final String clientId, final String messageId) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constant.Action_ReceiverPushCommand);
                intent.putExtra(Constant.Key_Command, Constant.Command_MessageAck);
                intent.addCategory(appId);

                // An acknowledgement carries only the message id; the client id is not added to
                // the Intent.
                intent.putExtra(Constant.Key_MessageId, messageId);

                context.sendBroadcast(intent);
            }
        });
    }
}
