/*
 * Runs one TCP connection to the push server and the handshake on it. The handshake sends an
 * initial heartbeat to learn the heartbeat interval, then registers the device if PushDB holds no
 * stored credentials, then authenticates with them. Each handshake step writes one MessageBean
 * through writeBuffer and blocks in readBuffer for exactly one reply. readBuffer reads frames as
 * three ints (label, type, length) followed by length body bytes and rejects bodies over 16 KiB.
 * connection must run before writeBuffer or readBuffer, and attempts are spaced at least 8 s apart
 * using the time of the last attempt.
 */
package com.rentato.push.protocolLayer.net;

import android.os.SystemClock;

import com.google.protobuf.InvalidProtocolBufferException;
import com.rentato.android.logger.Fields;
import com.rentato.push.protocolLayer.exception.PushInitException;
import com.rentato.push.protocolLayer.exception.PushParseBeanException;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageBeanFactory;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Credential;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.DeviceRegister;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatInit;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatResponse;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Response;
import com.rentato.push.protocolLayer.utils.StringUtils;
import com.rentato.push.protocolLayer.utils.db.PushDB;
import com.rentato.push.protocolLayer.utils.db.bean.DeviceRegisterBean;
import com.rentato.push.protocolLayer.utils.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 推送隧道
 */
public class Tunnel {

    public static final String LOG_TAG = "Tunnel";

    /**
     * Compared case-insensitively with the status of the authentication reply.
     */
    private static final String ResponseTag_Success = "Success";

    /**
     * 两次连接尝试之间最少间隔8000ms（即8秒）
     */
    private static final int MinReconnectInterval = 8000;

    /**
     * 连接最后尝试的时间
     */
    private long lastTryConnectTime = 0;

    /**
     * 推送在长连接上最大的缓存大小
     */
    private static final int MaxBufferSize = 16 * 1024;

    private final String serverIp;

    private final int serverPort;

    /**
     * Sent to the server only when PushDB has no stored device credentials.
     */
    private final DeviceRegister deviceRegister;

    /**
     * The constructor only stores settings and opens nothing, so writeBuffer and readBuffer throw
     * IOException until connection has created the socket.
     */
    public Tunnel(String serverIp, int serverPort, DeviceRegister deviceRegister) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.deviceRegister = deviceRegister;
    }

    /**
     * Socket连接
     */
    private Socket socket;


    /**
     * Tunnel长连接，初始化连接，发送连接心跳，设备注册，设备认证
     *
     * @param reason   初始化异常
     * @param cause    原因
     * @param lasHeartbeatInterval 上次心跳的间隔
     * @return 服务器指定心跳
     * @throws IOException            流处理异常
     * @throws PushInitException      长连接初始化失败异常
     * @throws PushParseBeanException Bean解析错误
     */
    public int connection(HeartbeatInit.HeartbeatException reason, String cause, int lasHeartbeatInterval) throws IOException, PushInitException, PushParseBeanException {
        Log.withFields(new Fields(){{
            put("Ip", serverIp);
            put("Port", serverPort);
        }}).i(LOG_TAG, "Starting connection...");

        int heartbeatInterval;

        // The wait is the remainder of the 8000 ms gap since the last attempt. For example, a last
        // attempt at 100000 ms elapsed time and a current time of 103000 ms give 5000 ms of sleep.
        // On the first call lastTryConnectTime is 0, so the delta is non-positive once the device
        // has been up for more than 8 s.
        long reconnectIntervalDelta = MinReconnectInterval - SystemClock.elapsedRealtime() + lastTryConnectTime;
        if (reconnectIntervalDelta > 0) {
            try {
                Thread.sleep(reconnectIntervalDelta);
            } catch (InterruptedException e) {
                // An interrupt only prints the stack trace, and the connection then proceeds
                // without sleeping the rest of the gap.
                e.printStackTrace();
            }
        }

        try {
            // The field is set before the handshake because the write and read helpers called
            // below use this field.
            this.socket = new Socket(serverIp, serverPort);
            this.socket.setKeepAlive(true);

            // The initial heartbeat must come first; register and auth follow on the same socket,
            // each blocking on its own reply.
            heartbeatInterval = initHeartbeat(reason, cause, lasHeartbeatInterval);
            DeviceRegisterBean deviceRegisterBean = PushDB.getDeviceRegisterBean();

            // Without stored credentials the device registers, which also stores the new
            // credentials, and then authenticates with them. A failed authentication deletes the
            // stored credentials, so the next connection registers again.
            if (deviceRegisterBean == null) {
                deviceRegisterBean = registerDevice();
                authDevice(deviceRegisterBean.deviceId, deviceRegisterBean.secureKey);
            } else {
                authDevice(deviceRegisterBean.deviceId, deviceRegisterBean.secureKey);
            }

            Log.i(LOG_TAG, "Connection completes successfully.");
        } finally {
            // The attempt time is recorded in finally, so failed attempts also count toward the 8
            // s spacing.
            lastTryConnectTime = SystemClock.elapsedRealtime();
        }

        // Returns the delay the server put in its heartbeat response, not the interval passed in.
        return heartbeatInterval;
    }


    /**
     * Tunnel长连接，关闭连接
     */
    public void close() {
        // If close throws, the IOException is only logged and the field is not cleared, so
        // isConnection then depends on the socket's own state.
        Log.i(LOG_TAG, "Starting close...");
        try {
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
                Log.i(LOG_TAG, "Closed successfully.");
            } else {
                Log.i(LOG_TAG, "Socket is null can't close.");
            }
        } catch (IOException e) {
            Log.withField("Exception", e).w(LOG_TAG, "Close socket exception.");
        }
    }


    /**
     * Tunnel长连接，构建心跳
     *
     * @param reason   初始化异常
     * @param cause    原因
     * @return 服务器指定的心跳间隔
     * @throws IOException            流处理异常
     * @throws PushInitException      长连接初始化失败异常
     * @throws PushParseBeanException Bean解析错误
     */
    private int initHeartbeat(HeartbeatInit.HeartbeatException reason, String cause, int lasHeartbeatInterval) throws IOException, PushInitException, PushParseBeanException {

        Log.withFields(new Fields(){{
            put("reason", reason.name() + "[" + reason.getNumber() + "]");
            put("cause", cause);
        }}).d(LOG_TAG, "Sending init heartbeat...");

        // Sent with the fixed initial-heartbeat label 0.
        writeBuffer(SendCommand.sendHeartbeatInit(lasHeartbeatInterval, reason, cause));

        MessageBean heartbeatResult = readBuffer();
        // Any reply type other than HEARTBEAT_RESPONSE ends the handshake with PushInitException.
        if (MessageCMD.HEARTBEAT_RESPONSE.equals(heartbeatResult.type)) {
            HeartbeatResponse response = (HeartbeatResponse) heartbeatResult.messageBody;
            // The server's delay becomes the interval that connection returns.
            int heartbeatInterval = response.getDelay();
            Log.d(LOG_TAG, "Result heartbeat interval is " + heartbeatInterval);
            return heartbeatInterval;
        } else {
            throw new PushInitException("Parse message type error.");
        }
    }

    /**
     * 设备注册登录
     *
     * @return {@link DeviceRegisterBean}
     * @throws IOException            流处理异常
     * @throws PushInitException      长连接初始化失败异常
     * @throws PushParseBeanException Bean解析错误
     */
    private DeviceRegisterBean registerDevice() throws IOException, PushInitException, PushParseBeanException {
        Log.d(LOG_TAG, "Sending register device...");

        writeBuffer(SendCommand.registerDevice(deviceRegister));

        MessageBean registerDeviceResult = readBuffer();
        // CREDENTIAL means the server issued an identity, RESPONSE carries a refusal status, and
        // any other type is treated as a protocol error.
        if (MessageCMD.CREDENTIAL.equals(registerDeviceResult.type)) {
            Credential credential = (Credential) registerDeviceResult.messageBody;
            final String deviceId = credential.getId();
            final String secureKey = credential.getSecureKey();

            // An empty id or key is rejected before anything is written to PushDB, so no partial
            // credentials are stored.
            if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(secureKey)) {
                throw new PushInitException("Register device fail deviceId or secureKey is null.");
            }

            Log.withFields(new Fields(){{
                put("DeviceId", deviceId);
            }}).d(LOG_TAG, "Register device successfully.");

            DeviceRegisterBean deviceRegisterBean = new DeviceRegisterBean(deviceId, secureKey);
            // Storing the credentials lets later connections skip registration and go straight to
            // authentication.
            PushDB.setDeviceRegisterBean(deviceRegisterBean);
            return deviceRegisterBean;
        } else if (MessageCMD.RESPONSE.equals(registerDeviceResult.type)) {
            throw new PushInitException("Register device fail. " + ((Response) registerDeviceResult.messageBody).getStatus());
        } else {
            throw new PushInitException("Parse message type error.");
        }
    }

    /**
     * 设备认证
     *
     * @param deviceId  设备id
     * @param secureKey 设备密钥
     * @throws IOException            流处理异常
     * @throws PushInitException      长连接初始化失败异常
     * @throws PushParseBeanException Bean解析错误
     */
    private void authDevice(String deviceId, String secureKey) throws IOException, PushInitException, PushParseBeanException {
        Log.d(LOG_TAG, "Sending auth device...");

        writeBuffer(SendCommand.authDevice(deviceId, secureKey));

        MessageBean authDeviceResult = readBuffer();
        // Any status other than "Success", ignoring case, removes the stored credentials before
        // throwing, so the failure forces a fresh registration on the next connection.
        if (MessageCMD.RESPONSE.equals(authDeviceResult.type)) {
            Response response = (Response) authDeviceResult.messageBody;
            //设备认证失败
            if (!ResponseTag_Success.equalsIgnoreCase(response.getStatus())) {
                //清除本地认证信息，重新认证
                PushDB.removeDeviceRegisterBean();
                throw new PushInitException("Auth device fail. " + response.getStatus());
            }
        } else {
            throw new PushInitException("Parse message type error.");
        }

        Log.d(LOG_TAG, "Auth device info successfully.");
    }

    /**
     * 将序列化后的消息写入到socket的OutputStream中
     *
     * @param sendBuffer 序列化消息
     * @throws IOException            流处理异常
     * @throws PushParseBeanException Bean解析错误
     */
    public void writeBuffer(final MessageBean sendBuffer) throws IOException, PushParseBeanException {
        // Precondition: connection must have set the socket.
        if (socket == null) {
            throw new IOException("Socket is null, must call after connect.");
        }

        // The limit is 16 * 1024 = 16384 bytes. An oversize bean is rejected before any byte is
        // written, so the stream stays aligned on frame boundaries.
        if (sendBuffer.msgLength > MaxBufferSize) {
            throw new PushParseBeanException("Write message bean is oversize! message size is " + sendBuffer.msgLength + ", max size is " + MaxBufferSize);
        }


        Log.withFields(new Fields(){{
            put("label", sendBuffer.label);
            put("type", sendBuffer.type.name() + "[" + sendBuffer.type.getNumber() + "]");
            put("length", sendBuffer.msgLength);
        }}).v(LOG_TAG, "Writing buffer...");

        OutputStream os = socket.getOutputStream();
        os.write(sendBuffer.toByteArray());
        // Flushing pushes the frame out before callers block in readBuffer waiting for the reply.
        os.flush();
    }


    /**
     * 从socket的InputStream读入数据
     *
     * @return 解析的Bean数据
     * @throws IOException            流处理异常
     * @throws PushParseBeanException Bean解析错误
     */
    public MessageBean readBuffer() throws IOException, PushParseBeanException {
        if (socket == null) {
            throw new IOException("Socket is null, must call after connect.");
        }

        InputStream in = socket.getInputStream();
        // The header is three ints read in order: label, type and body length.
        final int label = StringUtils.readInteger(in);
        final int type = StringUtils.readInteger(in);
        final int length = StringUtils.readInteger(in);

        // A type number the enum does not know yields null here, which the log prints as "null".
        final MessageCMD readMessageType = MessageCMD.valueOf(type);
        Log.withFields(new Fields(){{
            put("label", label);
            put("type", readMessageType == null ? "null" : readMessageType.name() + "[" + readMessageType.getNumber() + "]");
            put("length", length);
        }}).v(LOG_TAG, "Reading buffer tag...");

        // A header of three zeros is rejected as a broken frame.
        if (label == 0 && type == 0 && length == 0) {
            throw new IOException("Read message tag error.");
        }

        // Before throwing, the declared body length is consumed so the next read starts at the
        // following frame. A length of 20000 skips 20000 bytes, while a negative length skips
        // nothing because the loop needs readSize > 0.
        if (length > MaxBufferSize || length < 0) {
            long readSize = length;
            while (readSize > 0) {
                long skipped = in.skip(readSize);
                // skip gives 0 at the end of the stream as well; read tells the two apart
                if (skipped == 0 && in.read() < 0) {
                    break;
                }
                // When skip returns 0 but read returned a byte, that single byte counts as
                // consumed.
                readSize -= skipped == 0 ? 1 : skipped;
            }
            throw new PushParseBeanException("Read message bean is oversize! message size is " + length + ", max size is " + MaxBufferSize);
        }

        // A length of 0 gives an empty array, and the read loop is skipped.
        byte[] buffer = new byte[length];

        int len = 0;
        // read may return fewer bytes than asked, so the loop continues until the body is full.
        // End of stream part-way through is an IOException.
        while (len < buffer.length) {
            int tempLen = in.read(buffer, len, buffer.length - len);
            if (tempLen < 0) {
                throw new IOException("Read message body end of stream.");
            }
            len += tempLen;
        }

        // 反序列化
        try {
            // The factory turns label, type and body into a bean, and a protobuf parse failure is
            // rethrown as PushParseBeanException.
            return MessageBeanFactory.getInstance().creater(label, type, buffer);
        } catch (InvalidProtocolBufferException e) {
            throw new PushParseBeanException(e);
        }
    }

    /**
     * 检查Socket连接状态
     */
    public boolean isConnection() {
        // Socket.isConnected stays true once a connection was made, and isClosed reflects only a
        // local close, so a peer that dropped the link is not detected here.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }
}
