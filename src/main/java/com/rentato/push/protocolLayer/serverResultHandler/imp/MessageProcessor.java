package com.rentato.push.protocolLayer.serverResultHandler.imp;

import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.InteractiveLogicHandler;
import com.rentato.push.protocolLayer.net.SendCommand;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;
import com.rentato.push.protocolLayer.utils.log.Log;

/**
 * 实时消息推送到客户端的处理器
 * 
 */
public class MessageProcessor implements IServerResultProcessor {

	public final static String LOG_TAG = "MessageProcessor";
	private final InteractiveLogicHandler interactiveLogicHandler;
	private final IAppsLinkedHandler appsLinkedHandler;

	/**
	 * 构造函数
	 * 
	 * @param interactiveLogicHandler 回复服务器
	 * @param appsLinkedHandler 回复消息到达应用层
	 */
	public MessageProcessor(InteractiveLogicHandler interactiveLogicHandler, IAppsLinkedHandler appsLinkedHandler) {
		this.interactiveLogicHandler = interactiveLogicHandler;
		this.appsLinkedHandler = appsLinkedHandler;
	}

	/**
	 * Pushed messages arrive unrequested, so only the response type is checked and the request is
	 * never read.
	 */
	@Override
	public boolean isHandle(MessageCMD requestType, MessageCMD responseType) {
		return MessageCMD.MESSAGE.equals(responseType);
	}

	@Override
	public boolean handleCommand(MessageBean request, MessageBean receive) {
		MessageRouting.Message msg = (MessageRouting.Message) receive.messageBody;

		String msgTo = msg.getTo();

		// 解析签名标识(例如:xxx.abc@push.example/notify::application1)
		int index = msgTo.indexOf("@");
		/**消息的签名(xxx.abc@push.example)*/
		index = index != -1 ? index : msgTo.length();
		
		/**消息接收人和应用的ID(例如:xxx.abc::application1)*/
		String signIdString = msgTo.substring(0, index);

		// The part before "@" is split on dots. For example, "c1.app1@host/notify" gives clientId
		// "c1" and appId "app1". With no "@", the whole text is split.
		String[] tempIds = signIdString.split("\\.");
		// There must be exactly two parts, so an id containing a dot fails. On failure the message
		// is still acknowledged, with an empty client id and the flag true, and no app is notified.
		if (tempIds.length == 2) {
			String appId = tempIds[1];
			/**消息对应的客户端ID */
			String clientId = tempIds[0];
			// The ack goes to the server before the app is notified.
			String messageId = msg.getUid();
			
			// 向服务器回复收到某条消息的回执
			interactiveLogicHandler.sendMessageToServer(SendCommand.sendMessageAck(clientId, messageId, false));

			// 通知应用的回调
			appsLinkedHandler.notifyReceiveNewMessage(appId, clientId, messageId, msg.getFrom(), msg.getParentId(),
					msg.getReplyFor(), msg.getContent().toByteArray(), msg.getDate(), msg.getExpire(),
					msg.getBroadcast());
		} else {
			// tempIds拆分后的长度不正确,说明这个数据是有问题;
			Log.w(LOG_TAG, "Read push message error appId or clientId is null.");
			// 直接回应服务器已收到这条消息;
			interactiveLogicHandler.sendMessageToServer(SendCommand.sendMessageAck("", msg.getUid(), true));
		}
		// Always false, so processing ends here.
		return false;
	}
}
