/*
 * Response model for opening a wealth management account, adding to BaseResponse one account
 * record.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.OpenAccountInfo;

/**
 * 开通理财账户
 */
public class OpenAccountResp extends BaseResponse {
    private OpenAccountInfo openAccount;

    public OpenAccountInfo getOpenAccount() {
        return openAccount;
    }

    public void setOpenAccount(OpenAccountInfo openAccount) {
        this.openAccount = openAccount;
    }
}
