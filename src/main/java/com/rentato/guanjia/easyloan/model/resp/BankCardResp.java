/*
 * Response model for the account list call, adding to BaseResponse a list of bank card records.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.BankCardInfo;

import java.util.ArrayList;

/**
 * 获取账户列表接口返回结果
 */
public class BankCardResp extends BaseResponse {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so classes in the same package can reach it without the accessors. The
     * setter stores the given list reference without copying.
     */
    ArrayList<BankCardInfo> accountList;

    public ArrayList<BankCardInfo> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<BankCardInfo> accountList) {
        this.accountList = accountList;
    }

}
