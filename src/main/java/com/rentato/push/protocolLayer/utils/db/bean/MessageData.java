/*
 * Serializable record of one push message. It holds the message's ids (app, client, message,
 * sender, parent and reply target), its raw byte content, date, expire value and broadcast flag,
 * and a processing state.
 */
package com.rentato.push.protocolLayer.utils.db.bean;

import java.io.Serializable;

public class MessageData implements Serializable {
    public static final int ProcessState_Untreated = 1;
    public static final int ProcessState_AppProcessed = 2;
    public static final int ProcessState_ServerProcessed = 3;

    public String appId;
    public String clientId;
    public String messageId;
    public String from;
    public String parentId;
    public String replyFor;
    public byte[] content;
    public long date;
    public int expire;
    public boolean isBroadcast;
    /**
     * Starts at ProcessState_Untreated (1). The other states are 2 for app-processed and 3 for
     * server-processed, and neither constructor sets this field.
     */
    public int processState = ProcessState_Untreated;

    public MessageData() {
    }

    public MessageData(String appId, String clientId, String messageId, String from, String parentId, String replyFor, byte[] content, long date, int expire, boolean isBroadcast) {
        this.appId = appId;
        this.clientId = clientId;
        this.messageId = messageId;
        this.from = from;
        this.parentId = parentId;
        this.replyFor = replyFor;
        this.content = content;
        this.date = date;
        this.expire = expire;
        this.isBroadcast = isBroadcast;
    }
}
