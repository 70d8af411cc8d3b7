/*
 * Gives the push protocol layer one static entry point to its storage: every method forwards
 * directly to the IDBCore held in idbCore. The calls cover the heartbeat interval, the device
 * registration record, and stored messages with their read and ack markers. initDB must run before
 * any other call. idbCore starts null, so calling through it earlier throws a
 * NullPointerException.
 */
package com.rentato.push.protocolLayer.utils.db;

import com.rentato.push.protocolLayer.IDBCore;
import com.rentato.push.protocolLayer.utils.db.bean.DeviceRegisterBean;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;

import java.util.List;

public class PushDB {
    public static final String LOG_TAG = "PushDB";

    /**
     * Set only by initDB. A later initDB call replaces the store for every call that follows.
     */
    private static IDBCore idbCore = null;

    public static void initDB(IDBCore idbCore) {
        PushDB.idbCore = idbCore;
    }

    public static int getHeartbeatInterval() {
        return idbCore.getHeartbeatInterval();
    }

    public static void setHeartbeatInterval(int newInterval) {
        idbCore.setHeartbeatInterval(newInterval);
    }

    public static DeviceRegisterBean getDeviceRegisterBean() {
        return idbCore.getDeviceRegisterBean();
    }

    public static void setDeviceRegisterBean(DeviceRegisterBean deviceRegisterBean) {
        idbCore.setDeviceRegisterBean(deviceRegisterBean);
    }

    public static void removeDeviceRegisterBean() {
        idbCore.removeDeviceRegisterBean();
    }

    public static void putMessage(MessageData messageData) {
        idbCore.putMessage(messageData);
    }

    public static List<MessageData> readAllNotSendResultMessage() {
        return idbCore.readAllNotSendResultMessage();
    }

    public static List<MessageData> readAllNotProcessedMessage(String appId, String clientId) {
        return idbCore.readAllNotProcessedMessage(appId, clientId);
    }

    public static MessageData readMessage(String messageId) {
        return idbCore.readMessage(messageId);
    }

    public static void markReadMessageOfApp(String messageId) {
        idbCore.markReadMessageOfApp(messageId);
    }

    public static void markMessageAck(String messageId) {
        idbCore.markMessageAck(messageId);
    }
}
