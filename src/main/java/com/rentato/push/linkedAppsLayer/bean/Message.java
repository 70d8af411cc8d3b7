/*
 * Parcelable copy of a stored push message so it can be passed between components in a Parcel. The
 * MessageData constructor copies each field. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order and types, or every later field is read shifted. CREATOR is
 * what Android calls to rebuild single instances and arrays.
 */
package com.rentato.push.linkedAppsLayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.rentato.push.protocolLayer.utils.db.bean.MessageData;

/**
 * A pushed message as handed to the app's receiver (broadcast extra KMA, Message[]). It mirrors
 * the fields of the stored MessageData.
 */
public class Message implements Parcelable {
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
    public int processState;

    /**
     * Copies every field; content keeps the MessageData's array reference.
     */
    public Message(MessageData data) {
        this.appId = data.appId;
        this.clientId = data.clientId;
        this.messageId = data.messageId;
        this.from = data.from;
        this.parentId = data.parentId;
        this.replyFor = data.replyFor;
        this.content = data.content;
        this.date = data.date;
        this.expire = data.expire;
        this.isBroadcast = data.isBroadcast;
        this.processState = data.processState;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Message(Parcel in) {
        appId = in.readString();
        clientId = in.readString();
        messageId = in.readString();
        from = in.readString();
        parentId = in.readString();
        replyFor = in.readString();
        // Parcel writes a null array as length -1 and createByteArray turns that back into null,
        // so a null content survives the round trip.
        content = in.createByteArray();
        date = in.readLong();
        expire = in.readInt();
        // The boolean travels as one byte, 1 or 0; any non-zero byte reads as true.
        isBroadcast = in.readByte() != 0;
        processState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(clientId);
        dest.writeString(messageId);
        dest.writeString(from);
        dest.writeString(parentId);
        dest.writeString(replyFor);
        dest.writeByteArray(content);
        dest.writeLong(date);
        dest.writeInt(expire);
        dest.writeByte(isBroadcast ? (byte) 1 : (byte) 0);
        dest.writeInt(processState);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this field by its exact public static name, CREATOR.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
