/*
 * Builds the request parameters for user-account calls (login, registration, SMS codes, password
 * checks, account info and logout) and sends each one through the inherited requestToServer. Every
 * method creates a fresh list of name/value Params, takes its endpoint from the HttpUrl singleton,
 * and passes a request code together with the two views held by the instance. Those two views are
 * the only shared state, set once in a constructor and reused by every call. The methods do not
 * depend on each other and can be called in any order.
 */
package com.rentato.guanjia.easyloan.http;

import android.content.Context;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;
import com.rentato.push.linkedAppsLayer.export.PushSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户服务
 */
public class UserRequestImp extends BaseRequestImp implements IUserRequest {

	/**
	 * Stays null when the one-argument constructor is used, and is passed to requestToServer in
	 * that state.
	 */
	private ILoadingView iLoadingView = null;
	/**
	 * Receives the result of each call; the request code passed with it differs per method.
	 */
	private IBaseResponse iBaseResponse;

	/**
	 * Leaves iLoadingView null.
	 */
	public UserRequestImp(IBaseResponse iBaseResponse) {
		this.iBaseResponse = iBaseResponse;
	}

	public UserRequestImp(IBaseResponse iBaseResponse,
			ILoadingView iLoadingView) {
		this.iBaseResponse = iBaseResponse;
		this.iLoadingView = iLoadingView;
	}

	/*
	 * 登录
	 */
	@Override
	public void requestLogin(Context context, int wayFlag, String mobile,
			String password) {
		List<Param> params = new ArrayList<Param>();
		// Only wayFlag 2 sends normal "02" (plain login); any other value, such as 0 or 1, takes
		// the else branch and sends "01" (registration login).
		if (wayFlag == 2) {
			// 登录
			params.add(new Param("mobile", mobile));
			params.add(new Param("password", password));
			// terminalNo and audience both carry the same terminal number from CommInfo.
			params.add(new Param("terminalNo", CommInfo.getInstance()
					.getTerminalNo()));
			params.add(new Param("normal", "02"));
			params.add(new Param("audience", CommInfo.getInstance()
					.getTerminalNo()));
			// The push client id is read through the Context, which is why only this method takes
			// a Context argument.
			params.add(new Param("clientId", PushSdk.getClientId(context)));
			params.add(new Param("clientType", "21"));
		} else {
			// 注册登录
			params.add(new Param("mobile", mobile));
			params.add(new Param("password", password));
			params.add(new Param("terminalNo", CommInfo.getInstance()
					.getTerminalNo()));
			params.add(new Param("normal", "01"));
			params.add(new Param("audience", CommInfo.getInstance()
					.getTerminalNo()));
			params.add(new Param("clientId", PushSdk.getClientId(context)));
			params.add(new Param("clientType", "21"));
		}

		// Both branches post the same seven keys to URL001 under RequestCode.Login, so the normal
		// value is the only thing that tells them apart.
		requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL001, params, RequestCode.Login);
	}
	/**
	 * 发送手机验证码
	 */
	@Override
	public void requestMobileMessage(String mobile, String imageCode) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("mobile", mobile));
		// The image code is sent with the mobile number; URL005_1 below takes the same two keys
		// but is a different endpoint with its own request code.
		params.add(new Param("imageCode", imageCode));
		requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL003, params,RequestCode.MobileMessage);
	}
	/**
	 * 注册设置密码
	 */
	@Override
	public void requestRegister(String mobile, String messageCode,
			String password, String invieCode) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("mobile", mobile));
		params.add(new Param("messageCode", messageCode));
		params.add(new Param("password", password));
		// The invieCode argument goes out under the key "inviteCode".
		params.add(new Param("inviteCode", invieCode));
		requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL004, params,RequestCode.Register);
	}
	/**
	 * 忘记密码1
	 */
	@Override
	public void requestForgetLoginPassword(String mobile, String messageCode,
			String password) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("mobile", mobile));
		params.add(new Param("messageCode", messageCode));
		params.add(new Param("password", password));
		// Sends the new password together with the SMS code in a single request.
		requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL005, params,RequestCode.ForgetLoginPassword);
	}
	/**
	 * 忘记密码短信
	 */
	@Override
	public void requestMobileIsExistMessage(String mobile,String imageCode) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("mobile", mobile));
		params.add(new Param("imageCode", imageCode));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL005_1,params,RequestCode.MobileIsExistMessage);
	}
	/**
	 * 设置交易密码2
	 */
	@Override
	public void requestSavePayPassword(String businessPassword) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("businessPassword", businessPassword));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL008,params,RequestCode.SavePayPassword);

	}
	/**
	 * 显示账户基本信息2
	 */
	@Override
	public void requestShowBasicAccount() {
		List<Param> params = new ArrayList<Param>();
		// Sends an empty parameter list, so the server gets only the endpoint and anything
		// requestToServer adds.
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL009,params,RequestCode.ShowBasicAccount);
	}
	/**
	 * 验证身份证并发送短信验证码2
	 */
	@Override
	public void requestCheckCertNoAndSendMsg(String certNo) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("certNo",certNo));
		params.add(new Param("sendMessage",""));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL009_1,params,RequestCode.CheckCertNoAndSendMsg);
	}
	/**
	 * 验证老密码2
	 */
	@Override
	public void requestCheckOldPwd(String oldBusinessPassword) {
		List<Param> params = new ArrayList<Param>();
		params.add(new Param("oldBusinessPassword",oldBusinessPassword));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL009_2,params,RequestCode.CheckOldPwd);
	}
	/**
	 * 验证短信验证码
	 */
	@Override
	public void requestChackMessageCode(String fullAccountNo,String messageCode) {
		List<Param> params = new ArrayList<Param>();
		// The fullAccountNo argument is sent under the key "accountNo".
		params.add(new Param("accountNo", fullAccountNo));
		params.add(new Param("messageCode", messageCode));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL010_1,params,RequestCode.ChackMessageCode);
	}
	/**
	 * 验证登录交易密码
	 */
	@Override
	public void requestCheckSMSBussinessPwd(String bussinessPassword) {
		List<Param> params = new ArrayList<Param>();
		// The key is spelled "bussinessPassword" here, while requestSavePayPassword sends
		// "businessPassword".
		params.add(new Param("bussinessPassword", bussinessPassword));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL062,params,RequestCode.CheckSMSBussinessPwd);
	}

	@Override
	public void requestPersonBaseInfo(String needAccount) {
		List<Param> params = new ArrayList<Param>();
		// needAccount is passed through unchanged as a string flag.
		params.add(new Param("needAccount", needAccount));
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL051,params,RequestCode.PersonBaseInfo);
	}
	/**
	 * 发送手机验证码--交易密码
	 */
	@Override
	public void requestSMSBussinessPassword(String mobile) {
		List<Param> params = new ArrayList<Param>();
		// Sends an empty parameter list and passes the numeric code 314 where the other methods
		// pass a RequestCode constant.
		requestToServer(iLoadingView,iBaseResponse,HttpUrl.getInstance().URL061,params,314);
	}

	@Override
	public void requestLogout() {
		List<Param> params = new ArrayList<Param>();
		// Logout sends no parameters; its endpoint is URL032.
		requestToServer(iLoadingView, iBaseResponse,
				HttpUrl.getInstance().URL032, params, RequestCode.Logout);
	}

	@Override
	public void requestUserInfo() {
		List<Param> params = new ArrayList<Param>();
		// moduleFlag is fixed at "1" for every user-info request.
		params.add(new Param("moduleFlag", "1"));
		requestToServer(iLoadingView, iBaseResponse,
				HttpUrl.getInstance().URL033, params, RequestCode.UserInfo);
	}

}
