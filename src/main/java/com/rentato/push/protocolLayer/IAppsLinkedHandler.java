package com.rentato.push.protocolLayer;

import com.rentato.android.logger.Fields;
import com.rentato.push.protocolLayer.utils.db.PushDB;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;
import com.rentato.push.protocolLayer.utils.log.Log;

import java.util.List;

/**
 * Callbacks from the protocol layer to the app layer. The final overloads update PushDB first and
 * only then call the abstract callbacks.
 */
public abstract class IAppsLinkedHandler {

    public static final String LOG_TAG = "IAppsLinkedHandler";

    /**
     * Notify event of service connection.
     */
    public abstract void notifyPushServiceConnection();

    /**
     * Notify event of service stop.
     * @param cause Stop cause.
     */
    public abstract void notifyPushServiceStop(String cause);

    /**
     * Notice of receiving the results of the bind command.
     * @param appId The appId.
     * @param clientId The clientId.
     * @param isSuccessful If true, binding is successful.
     * @param causeIfFail If binding fails, you can see the cause for the failure.
     */
    public void notifyBindResult(String appId, String clientId, boolean isSuccessful, String causeIfFail) {
        // Not abstract: on a successful bind it redelivers the messages still unprocessed for this
        // app and client. A subclass that overrides it must call super to keep that redelivery. A
        // failed bind does nothing here.
        if (isSuccessful) {
            // Check the message is not processed.
            List<MessageData> notProcessedMessageList = PushDB.readAllNotProcessedMessage(appId, clientId);
            if (notProcessedMessageList != null && notProcessedMessageList.size() > 0) {
                notifyReceiveNewMessage(appId, clientId, notProcessedMessageList);
            }
        }
    }

    /**
     * Notice of receiving the results of the unbind command.
     * @param appId The appId.
     * @param clientId The clientId.
     * @param isSuccessful If true unbinding is successful.
     * @param causeIfFail If unbinding fails, you can see the cause for the failure.
     */
    public abstract void notifyUnbindResult(String appId, String clientId, boolean isSuccessful, String causeIfFail);

    /**
     * Received a new message notification
     * @param appId The appId.
     * @param clientId The clientId.
     * @param messageList Message list.
     */
    public abstract void notifyReceiveNewMessage(String appId, String clientId, List<MessageData> messageList);

    /**
     * Message receipt confirmation notice, only determine the message is successfully received the server.
     * @param appId The appId.
     * @param clientId The clientId.
     * @param messageId Message Id.
     */
    public abstract void notifyMessageAck(String appId, String clientId, String messageId);

    /**
     * Processing message receipt confirmation
     * @param messageId Message Id.
     */
    public final void notifyMessageAck(String messageId) {
        // A message ID unknown to PushDB is ignored, with no mark and no callback.
        MessageData message = PushDB.readMessage(messageId);
        if (message != null) {
            // Local mark as acknowledged.
            PushDB.markMessageAck(message.messageId);
            // Notice of receipt of the message.
            notifyMessageAck(message.appId, message.clientId, message.messageId);
        }
    }

    /**
     * Processing new message
     * @param appId The appId.
     * @param clientId The clientId.
     * @param messageId Message Id.
     * @param from Message sender.
     * @param parentId Parent message Id.
     * @param replyFor Id of the message replied to.
     * @param content Push content.
     * @param addTime Message date.
     * @param ttlTime Message expiry.
     * @param isBroadcast Whether the message is a broadcast.
     */
    public final void notifyReceiveNewMessage(String appId,
                                                 String clientId,
                                                 String messageId,
                                                 String from,
                                                 String parentId,
                                                 String replyFor,
                                                 byte[] content,
                                                 long addTime,
                                                 int ttlTime,
                                                 boolean isBroadcast) {
        MessageData messageData = PushDB.readMessage(messageId);
        if (messageData != null) {
            // A stored message is delivered again only while its processState is 1. Any other
            // state is logged as a repeat and dropped, so a message the server sends twice reaches
            // the app once.
            if (messageData.processState != MessageData.ProcessState_Untreated) {
                // Already exists and has been processed.
                Log.withFields(new Fields() {
                    {
                        put("AppId", appId);
                        put("ClientId", clientId);
                        put("MessageId", messageId);
                    }
                }).d(LOG_TAG, "Message repeatedly sent.");
                return;
            }
        } else {
            // Local no records, create a message record and stored locally.
            messageData = new MessageData(
                appId,
                clientId,
                messageId,
                from,
                parentId,
                replyFor,
                content,
                addTime,
                ttlTime,
                isBroadcast);
            // New messages are stored before delivery, so notifyBindResult can replay them later.
            PushDB.putMessage(messageData);
        }
        // Read all message.
        List<MessageData> unprocessedMessage = PushDB.readAllNotProcessedMessage(appId, clientId);
        // The callback gets every unprocessed message for this app and client, not just the new
        // one, so earlier undelivered messages come along. Unlike notifyBindResult, the list is
        // passed on without a null or empty check.
        notifyReceiveNewMessage(appId, clientId, unprocessedMessage);
    }
}
