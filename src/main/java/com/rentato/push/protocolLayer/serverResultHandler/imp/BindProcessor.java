/*
 * Handles the server's reply to a SERVICE_BIND request and reports the outcome through
 * appsLinkedHandler. A SERVICE_BIND_UPDATE reply counts as success only when it carries a
 * non-empty application id and a client id that is neither empty nor the text "null". A RESPONSE
 * reply is always reported as failure, with the ids from the original request and the server's
 * status. handleCommand returns false on every path.
 */
package com.rentato.push.protocolLayer.serverResultHandler.imp;

import com.rentato.android.logger.Fields;
import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;
import com.rentato.push.protocolLayer.utils.StringUtils;
import com.rentato.push.protocolLayer.utils.log.Log;

/**
 * 绑定成功的处理器.
 * 
 */
public class BindProcessor implements IServerResultProcessor {

	public final static String LOG_TAG = "BindProcessor";
	private final IAppsLinkedHandler appsLinkedHandler;

	/**
	 * 构造函数.
	 * 
	 * @param appsLinkedHandler 通知到别的应用绑定结果
	 */
	public BindProcessor(IAppsLinkedHandler appsLinkedHandler) {
		this.appsLinkedHandler = appsLinkedHandler;
	}

	@Override
	public boolean isHandle(MessageCMD requestType, MessageCMD responseType) {
		// A null request type is rejected before the type comparison; only SERVICE_BIND paired
		// with SERVICE_BIND_UPDATE or RESPONSE is accepted.
		if (requestType == null) {
			return false;
		} else if (!MessageCMD.SERVICE_BIND.equals(requestType)) {
			return false;
		} else {
			return (MessageCMD.SERVICE_BIND_UPDATE.equals(responseType) || MessageCMD.RESPONSE.equals(responseType));
		}
	}

	@Override
	public boolean handleCommand(MessageBean request, MessageBean receive) {
		final MessageRouting.ServiceBind requestBind = (MessageRouting.ServiceBind) request.messageBody;

		if (MessageCMD.SERVICE_BIND_UPDATE.equals(receive.type)) {
			MessageRouting.ServiceBind serviceBind = (MessageRouting.ServiceBind) receive.messageBody;
			final String appId = serviceBind.getApplicationId();
			final String clientId = serviceBind.getClientId();
			// A client id of "NULL" or "Null" is also rejected, since the comparison ignores case.
			if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(clientId) || "null".equalsIgnoreCase(clientId)) {
				// 服务端返回的参数不正确,那就算绑定失败了吧;
				Log.withFields(new Fields() {
					{
						put("AppId", appId);
						put("OldClientId", requestBind.getClientId());
					}
				}).d(LOG_TAG, "Bind app is fail, Server return args is error. ");
				// On this failure the client id is passed as null, and the text shows "null" for
				// an empty id. For example, an empty appId with clientId "c1" yields "AppId:null
				// and ClientId:c1".
				appsLinkedHandler.notifyBindResult(appId, null, false, "Server return args is error. AppId:"
						+ (StringUtils.isEmpty(appId) ? "null" : appId) + " and ClientId:"
						+ (StringUtils.isEmpty(clientId) ? "null" : clientId));
				return false;
			}
			
			Log.withFields(new Fields() {
				{
					put("AppId", appId);
					put("OldClientId", requestBind.getClientId());
					put("NewClientId", clientId);
				}
			}).d(LOG_TAG, "Bind app is succeed.");
			appsLinkedHandler.notifyBindResult(appId, clientId, true, null);

		} else {
			// Given isHandle, the only other reply type that reaches this branch is RESPONSE, so
			// its body is read as a Response.
			MessageRouting.Response response = (MessageRouting.Response) receive.messageBody;
			final String errorStatus = response.getStatus();
			
			Log.withFields(new Fields() {
				{
					put("AppId", requestBind.getApplicationId());
					put("OldClientId", requestBind.getClientId());
					put("ErrorStatus", errorStatus);
				}
			}).d(LOG_TAG, "Bind app is fail.");
			
			// The failure reports the request's own application and client ids, with the server
			// status appended directly after "Bind apps fail.".
			appsLinkedHandler.notifyBindResult(requestBind.getApplicationId(), requestBind.getClientId(), false,
					"Bind apps fail." + errorStatus);
		}
		return false;
	}
}
