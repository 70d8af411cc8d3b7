/*
 * Response model for the carrier login password reset call, adding to BaseResponse one
 * reset-password record.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.MobileResetPwdInfo;

/**
 * 运营商重置登录密码接口返回实体类
 */
public class OperatorResetPwdResp extends BaseResponse {
    private MobileResetPwdInfo mobileResetPwd;

    public MobileResetPwdInfo getMobileResetPwd() {
        return mobileResetPwd;
    }

    public void setMobileResetPwd(MobileResetPwdInfo mobileResetPwd) {
        this.mobileResetPwd = mobileResetPwd;
    }
}
