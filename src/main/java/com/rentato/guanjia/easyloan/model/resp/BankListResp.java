/*
 * Adds the list of supported banks to the common BaseResponse fields. bankList stays null until it
 * is set.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.BankInfo;

import java.util.List;

/**
 * 支持的银行列表接口返回结果
 */
public class BankListResp extends BaseResponse {

    private List<BankInfo> bankList;

    public List<BankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(List<BankInfo> bankList) {
        this.bankList = bankList;
    }
}
