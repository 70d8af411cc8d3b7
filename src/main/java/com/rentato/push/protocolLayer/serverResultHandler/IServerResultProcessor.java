package com.rentato.push.protocolLayer.serverResultHandler;

import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;

/**
 * 服务端处理结果接口..
 * 当服务端返回命令时调用对应的接口处理逻辑
 * 
 */
public interface IServerResultProcessor {

	/**
	 * 是否能处理这个命令.
	 * 
	 * @param requestType 请求的命令类型
	 * @param responseType 服务端返回的命令类型
	 * @return true表示可以处理,false表示不能处理
	 */
	boolean isHandle(MessageRouting.MessageCMD requestType, MessageRouting.MessageCMD responseType);

	/**
	 * 服务器成功回包后处理后续.
	 * 
	 * @param request 发送的请求
	 * @param receive 服务端返回的消息
	 * @return true 处理后续.false终止后续处理
	 */
	boolean handleCommand(MessageBean request, MessageBean receive);
	
}
