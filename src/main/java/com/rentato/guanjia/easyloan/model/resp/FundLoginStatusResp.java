/*
 * Result of one provident fund login status query, added to the common BaseResponse fields. All
 * four values are strings, so compare the status and type codes with equals.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 公积金登录状态查询接口返回结果
 */
public class FundLoginStatusResp extends BaseResponse {

    /**
     * 登录状态 0处理中(继续轮询) 1登录成功 2待用户输入验证码 3登录失败
     */
    private String loginStatus;
    /**
     * 验证码类型 sms短信验证码 img图片验证码
     */
    private String type;
    /**
     * 图片验证码(Base64)
     */
    private String captcha;
    /**
     * 状态说明
     */
    private String statusMessage;

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * captcha only matters for the image kind of code. It is Base64 text and must be decoded to
     * bytes before it can be shown.
     */
    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
