/*
 * Handles the server's RESPONSE to an ACKNOWLEDGEMENT the client sent. When the status equals
 * "Success" ignoring case, the acknowledged message id is passed to appsLinkedHandler, but only if
 * the acknowledgement was flagged as app-level. Any other status is only logged as a warning.
 */
package com.rentato.push.protocolLayer.serverResultHandler.imp;

import com.rentato.android.logger.Fields;
import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;
import com.rentato.push.protocolLayer.utils.log.Log;

/**
 * 消息的确认.
 * 
 */
public class MessageAckProcessor implements IServerResultProcessor {

	public final static String LOG_TAG = "AckMessageHandler";
	private static final String ResponseTag_Success = "Success";
	
	private final IAppsLinkedHandler appsLinkedHandler;
	
	/**
	 * 构造函数.
	 * 
	 * @param appsLinkedHandler 通知消息到达应用的回调接口
	 */
	public MessageAckProcessor(IAppsLinkedHandler appsLinkedHandler) {
		this.appsLinkedHandler = appsLinkedHandler;
	}

	@Override
	public boolean isHandle(MessageCMD requestType, MessageCMD responseType) {
		// A null request type is rejected before the type comparison.
		if (requestType == null) {
			return false;
		} else if (!MessageCMD.ACKNOWLEDGEMENT.equals(requestType)) {
			return false;
		} else {
			return MessageCMD.RESPONSE.equals(responseType);
		}
	}

	@Override
	public boolean handleCommand(MessageBean request, MessageBean receive) {
		final MessageRouting.Response response = (MessageRouting.Response) receive.messageBody;
		// The message id and the app flag are read from the acknowledgement this client sent, not
		// from the reply.
		final MessageRouting.Acknowledgement acknowledgement = (MessageRouting.Acknowledgement) request.messageBody;

		// The comparison ignores case, so "SUCCESS" and "success" both count as success.
		if (ResponseTag_Success.equalsIgnoreCase(response.getStatus())) {
			// 如果是应用层的ack应该告诉应用层,ack已经成功;
			if (acknowledgement.getIsAppAck()) {
				appsLinkedHandler.notifyMessageAck(acknowledgement.getUid());
			}
			
			Log.withFields(new Fields() {
				{
					put("MessageId", acknowledgement.getUid());
					put("Status", response.getStatus());
					put("AppsProcessor", acknowledgement.getIsAppAck());
				}
			}).v(LOG_TAG, "Message ack processing successful.");
		} else {
			Log.withFields(new Fields() {
				{
					put("MessageId", acknowledgement.getUid());
					put("Status", response.getStatus());
				}
			}).w(LOG_TAG, "Message ack processing failure.");
		}

		// Returns false on both the success and failure paths.
		return false;
	}

}
