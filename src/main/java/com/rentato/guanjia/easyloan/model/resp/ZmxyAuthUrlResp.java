/*
 * Response model for the Zhima authorization call, adding to BaseResponse the URL the client opens
 * to authenticate.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 获取芝麻认证URL接口返回
 */
public class ZmxyAuthUrlResp extends BaseResponse {

    /**
     * Null until setZmxyAuthenticateUrl is called. The getter returns it unchanged, so callers
     * must handle a missing value.
     */
    private String zmxyAuthenticateUrl;

    /**
     * @encoding：{芝麻授权认证url|zmxyAuthenticateUrl}
     */
    public String getZmxyAuthenticateUrl() {
        return this.zmxyAuthenticateUrl;
    }

    public void setZmxyAuthenticateUrl(String zmxyAuthenticateUrl) {
        this.zmxyAuthenticateUrl = zmxyAuthenticateUrl;
    }

}
