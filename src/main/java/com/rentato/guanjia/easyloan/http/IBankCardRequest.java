/*
 * Declares the bank-card calls: bank and account lists, requesting the binding SMS code and
 * requesting it again, binding with that code, unbinding and card checks.
 */
package com.rentato.guanjia.easyloan.http;

/**
 * 绑卡接口
 */
public interface IBankCardRequest {

    void requestBankList();

    void requestMobileCodeForBind(String accountName, String certNo, String accountNo, String accountType, String mobile);

    void requestMobileCodeForBindAgain();

    void requestAccountList();

    void requestUnbind(String accountNo);

    void requestCheckCardUsable(String accountNo);

    void requestBind(String smsCode);
}
