/*
 * Declares the account calls: login, registration, password reset, SMS and image code checks, pay
 * passwords, logout and user info lookups. Their names match the RequestCode constants in the
 * 300s.
 */
package com.rentato.guanjia.easyloan.http;

import android.content.Context;

/**
 * 用户接口
 */
public interface IUserRequest {

    /**
     * The only method here that takes an Android Context, and loginWay is its only int argument.
     */
    void requestLogin(Context ctx, int loginWay, String mobile, String password);

    void requestRegister(String userAccount, String msgCode, String userPassword, String referrerMobile);

    void requestForgetLoginPassword(String userAccount, String msgCode, String userPassword);

    void requestMobileIsExistMessage(String userAccount, String imageCode);

    void requestMobileMessage(String userAccount, String imageCode);

    void requestCheckCertNoAndSendMsg(String certNo);

    void requestCheckOldPwd(String payPwd);

    void requestSavePayPassword(String bussinessPassword);

    void requestShowBasicAccount();

    void requestChackMessageCode(String fullAccountNo, String messageCode);

    void requestCheckSMSBussinessPwd(String bussinessPwd);

    void requestLogout();

    /**
     * 查询用户信息
     */
    void requestUserInfo();

    /**
     * 根据用户编号查询用户基本信息
     */
    void requestPersonBaseInfo(String needAccount);

    /**
     * 设置交易密码
     */
    void requestSMSBussinessPassword(String mobile);
}
