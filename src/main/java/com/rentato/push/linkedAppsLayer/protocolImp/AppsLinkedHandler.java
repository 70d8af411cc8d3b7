package com.rentato.push.linkedAppsLayer.protocolImp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.rentato.push.linkedAppsLayer.bean.Message;
import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;

import java.util.List;

/**
 * 和应用通信（广播）
 */

public class AppsLinkedHandler extends IAppsLinkedHandler {
    public final static String LOG_TAG = "AppsLinkedHandler";

    private final Context context;
    private final Handler mainThreadHandler;

    public AppsLinkedHandler(Context context, Handler mainThreadHandler) {
        this.context = context;
        this.mainThreadHandler = mainThreadHandler;
    }

    @Override
    public void notifyPushServiceConnection() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.rentato.push.ARSC");
                intent.putExtra("KC", "com.rentato.push.CPC");
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyPushServiceStop(final String message) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.rentato.push.ARSC");
                intent.putExtra("KC", "com.rentato.push.CPCOS");
                intent.putExtra("KSC", message);
                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyBindResult(final String appId, final String clientId,
                                 final boolean isSuccessful, final String errorMessage) {
        super.notifyBindResult(appId, clientId, isSuccessful, errorMessage);

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.rentato.push.ARPC");
                intent.putExtra("KC", "com.rentato.push.CB");
                intent.addCategory(appId);

                intent.putExtra("KCI", clientId);
                intent.putExtra("LIS", isSuccessful);
                intent.putExtra("KEM", errorMessage);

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
                Intent intent = new Intent("com.rentato.push.ARPC");
                intent.putExtra("KC", "com.rentato.push.CU");
                intent.addCategory(appId);

                intent.putExtra("KCI", clientId);
                intent.putExtra("LIS", isSuccessful);
                intent.putExtra("KEM", errorMessage);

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
                Intent intent = new Intent("com.rentato.push.ARPC");
                intent.putExtra("KC", "com.rentato.push.CNM");
                intent.addCategory(appId);
                // the message's contents go to this app's own receiver alone
                intent.setPackage(context.getPackageName());
                Message[] messages = new Message[messageDataList.size()];
                for (int i = messageDataList.size() - 1; i >= 0; i--) {
                    messages[i] = new Message(messageDataList.get(i));
                }
                intent.putExtra("KMA", messages);

                context.sendBroadcast(intent);
            }
        });
    }

    @Override
    public void notifyMessageAck(final String appId, final String clientId, final String messageId) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.rentato.push.ARPC");
                intent.putExtra("KC", "com.rentato.push.CMA");
                intent.addCategory(appId);

                intent.putExtra("KMI", messageId);

                context.sendBroadcast(intent);
            }
        });
    }
}
