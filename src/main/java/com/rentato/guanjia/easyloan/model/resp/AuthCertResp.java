/*
 * Response model for the certification check, adding to BaseResponse a single string flag that
 * tells whether an ID number exists.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 是否认证接口
 */
public class AuthCertResp extends BaseResponse {

    /**
     * Held as a string, not a boolean, and stays null until the setter runs.
     */
    private String existCertNo;

    /**
     * @encoding：{是否存在身份证号|existCertNo}
     * @see {存在|1;不存在|0}
     */
    public String getExistCertNo() {
        return this.existCertNo;
    }

    public void setExistCertNo(String existCertNo) {
        this.existCertNo = existCertNo;
    }

}
