/*
 * Response model for the login elements call, adding to BaseResponse one record that describes the
 * fields a login needs.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.LoginElementsInfo;

/**
 * 登录所需的接口（查看所需的字段集合）
 */
public class FundLoginElementsResp extends BaseResponse {
    private LoginElementsInfo loginElements;

    public LoginElementsInfo getLoginElements() {
        return loginElements;
    }

    public void setLoginElements(LoginElementsInfo loginElements) {
        this.loginElements = loginElements;
    }

}
