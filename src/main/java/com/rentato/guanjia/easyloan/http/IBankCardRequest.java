package com.rentato.guanjia.easyloan.http;

/**
 * 绑卡接口
 */
public interface IBankCardRequest {

    /**
     * All calls are void, so results come back through a callback, not a return value.
     */
    void requestBankList();

    void requestMobileCodeForBind(String accountNo, String pollutionNettype, String pollutionCell, String pollutionCellBelong, String trustId);

    void requestMobileCodeForBindAgain();

    void requestAccountList();

    void requestUnbind(String accountNo);

    void requestCheckCardUsable(String cardNoEncrypt);

    void requestBind(String smsCode);
}
