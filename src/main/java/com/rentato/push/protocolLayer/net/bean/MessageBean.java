/*
 * Holds one protocol message (a label, a command type, a body length and a protobuf body) and
 * turns it into a byte frame for sending. The receiving constructor takes header values that were
 * already read. The sending constructor derives the length from the body, and toByteArray relies
 * on that length to size the frame.
 */
package com.rentato.push.protocolLayer.net.bean;

import com.google.protobuf.MessageLite;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.utils.StringUtils;

public class MessageBean {

	public final static String TAG = "MessageBean";

	/**消息的标识*/
	public int label;
	/**消息类型*/
	public MessageCMD type;
	// 此消息体的长度（不含头的长度）
	public int msgLength;
	/**消息体*/
	public MessageLite messageBody;

	/**
	 * 根据传入的参数生成一个消息bean.用户接收消息时使用
	 */
	public MessageBean(int label, int type, int msgLength, MessageLite messageBody) {
		// 1.解析头部
		this.label = label;
		this.type = MessageCMD.valueOf(type);
		this.msgLength = msgLength;
		// 2.解析消息体
		this.messageBody = messageBody;
	}

	/**
	 * 根据传进来的参数创建一个消息bean.用户发送消息时使用.
	 * 
	 * @param label 消息标示
	 * @param type 消息类型
	 * @param messageBody MessageLite 消息对象.序列化为字节流
	 */
	public MessageBean(int label, MessageCMD type, MessageLite messageBody) {
		this.messageBody = messageBody;
		this.label = label;
		this.type = type;
		// toByteArray sizes the array and copies the body using this count, so it must equal the
		// body's encoded size.
		this.msgLength = messageBody.getSerializedSize();
	}

	/**
	 * 把当前的bean转换成一个字节数组.用户发送消息时先调用.
	 * 
	 * @return 要发送出去的字节数组.
	 */
	public byte[] toByteArray() {
		// The frame is a 12-byte header of three 4-byte ints (label, type number, length) followed
		// by the body. For example, a 20-byte body gives a 32-byte array with the body at offsets
		// 12 to 31.
		byte[] data = new byte[msgLength + 12];

		// 添加消息标识
		System.arraycopy(StringUtils.int2ByteArray(label), 0, data, 0, 4);

		// 添加消息类型
		System.arraycopy(StringUtils.int2ByteArray(type.getNumber()), 0, data, 4, 4);

		// 添加消息体长度
		System.arraycopy(StringUtils.int2ByteArray(msgLength), 0, data, 8, 4);

		// 添加消息体
		System.arraycopy(messageBody.toByteArray(), 0, data, 12, msgLength);

		return data;
	}
	
	@Override
	public String toString() {
		return "MessageBean [label=" + label + ", type=" + type + "["
				+ type.getNumber() + "], msgLength=" + msgLength
				+ ", messageBody=" + messageBody + "]";
	}
}
