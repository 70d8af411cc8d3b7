/*
 * Handles the server's reply to a SERVICE_UNBIND request and reports it through
 * notifyUnbindResult. A SERVICE_BIND_UPDATE reply means success and is reported with the ids in
 * that reply, without checking them. A RESPONSE reply means failure and is reported with the ids
 * from the original request and the server status.
 */
package com.rentato.push.protocolLayer.serverResultHandler.imp;

import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;

/**
 * 解绑的处理器.
 * 
 */
public class UnbindProcessor implements IServerResultProcessor {

	public final static String LOG_TAG = "UnbindProcessor";
	private final IAppsLinkedHandler appsLinkedHandler;

	/**
	 * 构造函数.
	 * 
	 * @param appsLinkedHandler 运行的应用
	 */
	public UnbindProcessor(IAppsLinkedHandler appsLinkedHandler) {
		this.appsLinkedHandler = appsLinkedHandler;
	}

	@Override
	public boolean isHandle(MessageCMD requestType, MessageCMD responseType) {
		// Accepts the same reply types as binding, but only for a non-null SERVICE_UNBIND request.
		if (requestType == null) {
			return false;
		} else if (!MessageCMD.SERVICE_UNBIND.equals(requestType)) {
			return false;
		} else {
			return (MessageCMD.SERVICE_BIND_UPDATE.equals(responseType) || MessageCMD.RESPONSE.equals(responseType));
		}
	}

	@Override
	public boolean handleCommand(final MessageBean request, MessageBean receive) {
		if (MessageCMD.SERVICE_BIND_UPDATE.equals(receive.type)) {
			MessageRouting.ServiceBind serviceBind = (MessageRouting.ServiceBind) receive.messageBody;

			final String appId = serviceBind.getApplicationId();
			final String clientId = serviceBind.getClientId();
			appsLinkedHandler.notifyUnbindResult(appId, clientId, true, null);
		} else {
			// This branch takes the ids from the request, because the reply body here is a
			// Response rather than a ServiceBind.
			MessageRouting.ServiceBind serviceBind = (MessageRouting.ServiceBind) request.messageBody;
			MessageRouting.Response response = (MessageRouting.Response) receive.messageBody;
			final String appId = serviceBind.getApplicationId();
			final String clientId = serviceBind.getClientId();
			final String errorStatus = response.getStatus();
			// The status is appended directly, so a status "denied" gives "Unbind apps
			// fail.denied".
			appsLinkedHandler.notifyUnbindResult(appId, clientId, false, "Unbind apps fail." + errorStatus);
		}
		// Always false, whichever branch ran.
		return false;
	}
}
