/*
 * Plain holder for the six string values of the account-opening result. It has no logic and,
 * unlike most models in this package, is not Parcelable.
 */
package com.rentato.guanjia.easyloan.model;

/**
 * 存管开户参数(开通账户接口 openAccount)
 * The app posts these values to gatewayURL from a web page.
 */
public class OpenAccountInfo {
    /**
     * Each value is a string and stays null until its setter is called. No value is checked or
     * derived here.
     */
    private String serviceName;
    private String partnerId;
    private String reqData;
    private String ts;
    private String signature;
    private String gatewayURL;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getReqData() {
        return reqData;
    }

    public void setReqData(String reqData) {
        this.reqData = reqData;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGatewayURL() {
        return gatewayURL;
    }

    public void setGatewayURL(String gatewayURL) {
        this.gatewayURL = gatewayURL;
    }
}
