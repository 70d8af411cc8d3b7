package com.rentato.push.protocolLayer;

import com.rentato.push.protocolLayer.utils.db.bean.DeviceRegisterBean;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;

import java.util.List;

/**
 * Storage backend handed to PushDB.initDB by the InteractiveLogicHandler constructor. The
 * heartbeat interval it returns is passed to the tunnel on every connect and reconnect, so it
 * needs a usable value before the first setHeartbeatInterval.
 */
public interface IDBCore {

    /**
     * Save the push heartbeat.
     * @param heartbeatInterval Heartbeat time
     */
    public void setHeartbeatInterval(int heartbeatInterval);

    /**
     * Read the current heartbeat interval
     * @return The heartbeat interval
     */
    public int getHeartbeatInterval();

    /**
     * Store a single message.
     * @param messageData The message content.
     */
    public void putMessage(MessageData messageData);

    /**
     * Mark the message as acknowledged.
     * @param messageId Message ID.
     */
    public void markMessageAck(String messageId);

    /**
     * Mark all read applications under this message.
     * @param messageId Message ID.
     */
    public void markReadMessageOfApp(String messageId);

    /**
     * Read a single message.
     * @param messageId Message ID.
     * @return Message content.
     */
    public MessageData readMessage(String messageId);

    /**
     * Read all messages have not been processed.
     * @param appId The appId.
     * @param clientId The clientId.
     * @return Message list.
     */
    public List<MessageData> readAllNotProcessedMessage(String appId, String clientId);

    /**
     * Read all messages whose result has not been sent to the server.
     * @return Need to send a message list.
     */
    public List<MessageData> readAllNotSendResultMessage();

    /**
     * Save the result of successful registration device.
     * @param deviceRegisterBean Registration device result.
     */
    public void setDeviceRegisterBean(DeviceRegisterBean deviceRegisterBean);

    /**
     * Read storage the result of successful registration device.
     * @return Registration device result, if not return to the null.
     */
    public DeviceRegisterBean getDeviceRegisterBean();

    /**
     * Remove the stored device registration result.
     */
    public void removeDeviceRegisterBean();
}
