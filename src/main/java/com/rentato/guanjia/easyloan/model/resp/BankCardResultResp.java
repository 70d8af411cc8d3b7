/*
 * Response model for a sign-up check that is sent together with a verification code. It adds two
 * string flags to BaseResponse: one for the business password sign-up state and one for whether
 * the text message was sent.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 业务是否签约及验证码发送结果
 */
public class BankCardResultResp extends BaseResponse {
    private static final long serialVersionUID = 1L;
    /**
     * Both flags stay null until their setters run. Callers reading them must handle null as well
     * as the documented "1" and "0" values.
     */
    private String businessPwdStatus;

    private String mobileCodeSendFlag;

    /**
     * @encoding：{业务密码签约状态|businessPwdStatus}
     * @see {1------业务密码已签约；0------业务密码未签约}
     */
    public String getBusinessPwdStatus() {
        return this.businessPwdStatus;
    }

    public void setBusinessPwdStatus(String businessPwdStatus) {
        this.businessPwdStatus = businessPwdStatus;
    }

    /**
     * @encoding：{发送短信标记|mobileCodeSendFlag}
     * @see {1------短信已发送;0------短信没有发送}
     */
    public String getMobileCodeSendFlag() {
        return this.mobileCodeSendFlag;
    }

    public void setMobileCodeSendFlag(String mobileCodeSendFlag) {
        this.mobileCodeSendFlag = mobileCodeSendFlag;
    }

}
