/*
 * Applies the delay carried in a HEARTBEAT_RESPONSE as the new heartbeat interval through the
 * injected IHeartbeatProcessor, whatever request that response answers.
 */
package com.rentato.push.protocolLayer.serverResultHandler.imp;

import com.rentato.push.protocolLayer.IHeartbeatProcessor;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.net.bean.MessageRouting.MessageCMD;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;
import com.rentato.push.protocolLayer.utils.log.Log;

/**
 * 心跳返回事件的处理器,处理收到服务端返回的心跳后的延时心跳时间是多少;
 * 
 */
public class HeartbeatProcessor implements IServerResultProcessor {

	public final static String LOG_TAG = "HeartbeatProcessor";

	private final IHeartbeatProcessor heartbeatProcessor;

	/**
	 * 构造函数
	 * 
	 * @param heartbeatProcessor
	 */
	public HeartbeatProcessor(IHeartbeatProcessor heartbeatProcessor) {
		this.heartbeatProcessor = heartbeatProcessor;
	}

	@Override
	public boolean isHandle(MessageCMD requestType, MessageCMD responseType) {
		// The match uses the response type alone, so the request type may be null here.
		return MessageCMD.HEARTBEAT_RESPONSE.equals(responseType);
	}

	@Override
	public boolean handleCommand(MessageBean request, MessageBean receive) {
		MessageRouting.HeartbeatResponse heartbeatResponse = (MessageRouting.HeartbeatResponse) receive.messageBody;
		// The delay is logged as seconds and passed on unchanged; a delay of 30 logs "Set new
		// heartbeat interval 30s.".
		int newHeartbeatInterval = heartbeatResponse.getDelay();
		Log.v(LOG_TAG, "Set new heartbeat interval " + newHeartbeatInterval + "s.");
		heartbeatProcessor.heartbeatIntervalUpdate(newHeartbeatInterval);

		// Always false, so no further handling is requested.
		return false;
	}

}
