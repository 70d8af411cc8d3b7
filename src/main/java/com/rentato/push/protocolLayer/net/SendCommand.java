/*
 * Builds every outgoing push protocol message as a MessageBean: each static method fills a
 * protobuf body and pairs it with a command type and a numeric label. Heartbeat and
 * initial-heartbeat messages carry fixed labels, while all other requests take a label from one
 * shared, synchronized counter. Nothing here touches the network; callers such as Tunnel pass the
 * returned bean to their own write method. The only shared state is the static counter, so labels
 * are unique across all threads and all tunnels in the process until the int wraps.
 */
package com.rentato.push.protocolLayer.net;

import com.google.protobuf.ByteString;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Acknowledgement;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Credential;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.DeviceRegister;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Heartbeat;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatInit;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatInit.HeartbeatException;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Message;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.ServiceBind;
import com.rentato.push.protocolLayer.utils.StringUtils;

import java.io.IOException;
import java.util.Date;

/**
 * All members are static, so the label counter below is shared by every caller in the process.
 */
public class SendCommand {

    public static final String LOG_TAG = "SendCommand";

    /**
     * 发送消息初始值
     */
    private static int sendMessageId = 5;
    /**
     * 心跳消息标志位
     */
    private static final int HeartbeatLabel = 1;
    /**
     * The fixed labels 0 and 1 sit below the counter's start value of 5, so a generated label does
     * not equal them until the int counter overflows past Integer.MAX_VALUE into negative values
     * and back up.
     */
    private static final int HeartbeatInitLabel = 0;

    /**
     * 生成唯一请求ID
     *
     * @return {int}
     */
    private static synchronized int generateId() {
        // Post-increment returns the current value before bumping it, so the first call yields 5,
        // the next 6, and so on. The synchronized modifier keeps two threads from getting the same
        // label.
        return sendMessageId++;
    }

    /**
     * 发送初始化心跳
     *
     * @param lastHeartbeat 上次心跳
     * @param reason        异常原因
     * @param cause         异常原因
     * @return {@link MessageBean}
     */
    public static MessageBean sendHeartbeatInit(int lastHeartbeat, HeartbeatException reason, String cause)
            throws IOException {
        // The last heartbeat interval and the reason and cause of the previous failure are packed
        // into the body, so the server learns why the client reconnected.
        HeartbeatInit heartbeatInit = HeartbeatInit.newBuilder()
                .setLastTimeout(lastHeartbeat)
                .setLastException(reason)
                .setCause(cause).build();
        // Uses the fixed label 0 instead of the counter, so every initial heartbeat carries the
        // same label.
        return new MessageBean(HeartbeatInitLabel, MessageCMD.HEARTBEAT_INIT, heartbeatInit);
    }

    /**
     * 构建设备注册信息
     *
     * @return {@link DeviceRegister}
     */
    public static DeviceRegister buildDeviceRegisterInfo(int screenWidth,
                                                         int screenHeight,
                                                         String imei,
                                                         String wifiMac,
                                                         String phoneModel,
                                                         String osVersion,
                                                         String clientVersion) {
        // Only builds the registration body and does not wrap or send it. Colour depth is always
        // 0, charset UTF-8, etc empty and OS name Android, and only the screen size, identifiers
        // and version strings come from the caller.
        DeviceRegister deviceRegister = DeviceRegister.newBuilder()
                .setScreenWidth(screenWidth)
                .setScreenHeight(screenHeight)
                .setScreenColorDepth(0)
                .setImei(imei)
                .setWifiMac(wifiMac)
                .setCharset("UTF-8")
                .setEtc("")
                .setOsName("Android")
                .setPhoneModel(phoneModel)
                .setOsVersion(osVersion)
                .setClientVersion(clientVersion)
                .build();

        return deviceRegister;
    }

    /**
     * 发送设备注册信息
     *
     * @return {@link MessageBean}
     */
    public static MessageBean registerDevice(DeviceRegister deviceRegister) {
        // The caller builds the body with buildDeviceRegisterInfo first; this method only attaches
        // a fresh label and the DEVICE_REGISTER type.
        return new MessageBean(generateId(), MessageCMD.DEVICE_REGISTER, deviceRegister);
    }

    /**
     * 发送设备认证信息
     *
     * @param deviceId  设备Id
     * @param secureKey 设备密钥
     * @return {@link MessageBean}
     */
    public static MessageBean authDevice(String deviceId, String secureKey) {
        // The device id and secure key are the pair the server returned at registration.
        Credential credential = Credential.newBuilder().setId(deviceId).setSecureKey(secureKey).build();
        return new MessageBean(generateId(), MessageCMD.AUTH, credential);
    }

    /**
     * 绑定应用
     *
     * @param appId    应用Id
     * @param clientId 设备id
     * @return {@link MessageBean}
     */
    public static MessageBean bindApps(String appId, String clientId) {
        ServiceBind.Builder serviceBindBuilder = ServiceBind.newBuilder();
        serviceBindBuilder.setApplicationId(appId);
        // A null clientId leaves that field unset instead of passing null into the builder.
        // Binding by application id alone is therefore allowed.
        if (clientId != null) serviceBindBuilder.setClientId(clientId);
        return new MessageBean(generateId(), MessageCMD.SERVICE_BIND, serviceBindBuilder.build());
    }

    /**
     * 解绑应用
     *
     * @param appId    应用Id
     * @param clientId 设备id
     * @return {@link MessageBean}
     */
    public static MessageBean unbindApps(String appId, String clientId) {
        ServiceBind.Builder serviceBindBuilder = ServiceBind.newBuilder();
        serviceBindBuilder.setApplicationId(appId);
        if (clientId != null) serviceBindBuilder.setClientId(clientId);
        // Identical to bindApps except for the SERVICE_UNBIND type, so both take the same optional
        // clientId.
        return new MessageBean(generateId(), MessageCMD.SERVICE_UNBIND, serviceBindBuilder.build());
    }

    /**
     * 发送推送ACK，回调消息是否到达客户端
     *
     * @param clientId     设备Client ID
     * @param messageId    消息唯一ID
     * @param isAppHandler 是否被应用处理
     * @return {@link MessageBean}
     */
    public static MessageBean sendMessageAck(String clientId, String messageId, boolean isAppHandler) {
        // The acknowledgement names the client and the message uid. isAppAck separates a message
        // that reached the application from one that only reached the client.
        Acknowledgement acknowledgement = Acknowledgement.newBuilder()
                .setCid(clientId)
                .setUid(messageId)
                .setIsAppAck(isAppHandler)
                .build();
        return new MessageBean(generateId(), MessageCMD.ACKNOWLEDGEMENT, acknowledgement);
    }

    /**
     * 发送心跳，定时
     *
     * @return {@link MessageBean}
     */
    public static MessageBean sendHeartbeat() {
        Heartbeat heartbeat = Heartbeat.newBuilder()
                .build();
        // The heartbeat body is empty and the label is always 1, so repeated heartbeats cannot be
        // told apart by label.
        return new MessageBean(HeartbeatLabel, MessageCMD.HEARTBEAT, heartbeat);
    }

    /*
     * 构建消息
     * @param appId 应用ID
     * @param clientId 设备Client ID
     * @param message 消息体
     * */
    public static MessageBean sendMessage(String appId, String clientId, byte[] message) {
        // Addresses are built from the ids: with appId "a1" and clientId "c9", the target is
        // "a1@app" and the sender is "c9.a1@dev". The date is the current time in epoch
        // milliseconds, and ByteString.copyFrom copies the array, so later changes to message do
        // not alter the built body.
        Message.Builder messageBuilder = Message.newBuilder()
                .setUid(StringUtils.getUUID()) //消息唯一ID
                .setTo(appId + "@app") //目标ID为应用ID
                .setFrom(clientId + "." + appId + "@dev") //发送者ID
                .setDate((new Date()).getTime()) //发送时间
                .setContent(ByteString.copyFrom(message));

        // The uid inside the body is a UUID string, separate from the numeric label taken from the
        // counter here.
        return new MessageBean(generateId(), MessageCMD.MESSAGE, messageBuilder.build());
    }
}
