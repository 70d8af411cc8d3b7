/*
 * Decodes received message bodies by command type, using a map from MessageCMD to a protobuf
 * default instance that serves as a template. The single shared factory fills the map once when it
 * is built. creater looks up the template for the incoming type, parses the bytes into a new
 * message of that template's type, and wraps it in a MessageBean. Several commands share one
 * template; for example, the three service bind commands all decode as ServiceBind.
 */
package com.rentato.push.protocolLayer.net.bean;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Acknowledgement;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Credential;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.DeviceRegister;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Heartbeat;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatInit;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.HeartbeatResponse;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Message;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.Response;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.ServiceBind;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建一个消息Bean的工厂类.
 * 
 */
public class MessageBeanFactory {

	private static final String TAG = "MessageBeanFactory";

	/**
	 * MessageBeanFactory的单例引用.
	 */
	private static MessageBeanFactory instance = null;

	/**
	 * 存放ProtocoBuffer的模版的集合.
	 */
	@SuppressWarnings("rawtypes")
	private Map<MessageRouting.MessageCMD, MessageLite> templates;

	/**
	 * 一个私有的构造方法.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private MessageBeanFactory() {
		// Cleared first because initTemplates only builds the map when this field is null.
		templates = null;
		initTemplates();
	}

	/**
	 * 返回一个MessageBeanFactory的实例.
	 * 
	 * @return 返回一个MessageBeanFactory
	 */
	public static MessageBeanFactory getInstance() {
		// The factory is created on the first call, and every later call returns that same object.
		if (instance == null)
			instance = new MessageBeanFactory();
		return instance;
	}

	/**
	 * 需要保存所有的协议模版.新增加新的协议时需要在这注册.
	 */
	@SuppressWarnings("rawtypes")
	private void initTemplates() {
		// This guard makes repeated calls leave the existing map untouched.
		if (templates != null)
			return;

		templates = new HashMap<MessageRouting.MessageCMD, MessageLite>();

		// Every command type that creater may receive needs an entry here.
		addTemplates(MessageCMD.HEARTBEAT_INIT, HeartbeatInit.getDefaultInstance());
		addTemplates(MessageCMD.HEARTBEAT, Heartbeat.getDefaultInstance());
		addTemplates(MessageCMD.HEARTBEAT_RESPONSE, HeartbeatResponse.getDefaultInstance());
		addTemplates(MessageCMD.MESSAGE, Message.getDefaultInstance());
		addTemplates(MessageCMD.ACKNOWLEDGEMENT, Acknowledgement.getDefaultInstance());
		addTemplates(MessageCMD.DEVICE_REGISTER, DeviceRegister.getDefaultInstance());
		addTemplates(MessageCMD.CREDENTIAL, Credential.getDefaultInstance());
		// AUTH has no message type of its own and decodes with the Credential template, as
		// CREDENTIAL does.
		addTemplates(MessageCMD.AUTH, Credential.getDefaultInstance());
		addTemplates(MessageCMD.SERVICE_BIND, ServiceBind.getDefaultInstance());
		addTemplates(MessageCMD.SERVICE_UNBIND, ServiceBind.getDefaultInstance());
		addTemplates(MessageCMD.SERVICE_BIND_UPDATE, ServiceBind.getDefaultInstance());
		addTemplates(MessageCMD.RESPONSE, Response.getDefaultInstance());
	}

	/**
	 * 根据传入的参数生成一个消息bean.用户接收消息时使用
	 * 
	 * @param label
	 *            消息标示
	 * @param type
	 *            消息类型
	 * @param data
	 *            消息体的字节数组
	 * 
	 * @return
	 * @throws InvalidProtocolBufferException
	 */
	@SuppressWarnings("rawtypes")
	public MessageBean creater(int label, int type, byte[] data) throws InvalidProtocolBufferException {
		// 1.解析消息体
		MessageLite msg = null;
		// The raw header number becomes a MessageCMD. The template stored for it supplies a
		// builder of the same message type, and the bytes are merged into that builder and built,
		// so the type must have been registered.
		MessageCMD msgType = MessageCMD.valueOf(type);
		// 2.根据消息类型解析不同的消息
		msg = templates.get(msgType).newBuilderForType().mergeFrom(data).build();
		// 3.创建messageBean
		MessageBean newMsg = new MessageBean(label, msgType, msg);
		// The bean is built with the sending-side constructor, so msgLength is the parsed body's
		// serialized size rather than a length taken from the header.
		return newMsg;
	}

	/**
	 * 通过KV的方式添加 一个协议模版.
	 * 
	 * @param key
	 *            协议头部的类型
	 * @param value
	 *            一个协议模版对象
	 */
	public void addTemplates(MessageRouting.MessageCMD key, @SuppressWarnings("rawtypes") MessageLite value) {
		// HashMap put replaces the template of a key already present. The method is public, so
		// more commands can be registered after construction.
		templates.put(key, value);
	}
}
