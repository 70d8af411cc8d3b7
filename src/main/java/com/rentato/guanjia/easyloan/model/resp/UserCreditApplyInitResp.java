package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 授信申请初始化接口返回结果
 * status STATUS_1: the application is refused, show statusMessage; STATUS_2: stop without a
 * message. Any other status (or none) means applyNo is the new application.
 */
public class UserCreditApplyInitResp extends BaseResponse {

    /** 不可申请, 提示 statusMessage */
    public static final String STATUS_1 = "1";
    /** 不可申请, 不提示 */
    public static final String STATUS_2 = "2";

    /** 申请编号 */
    private String applyNo;

    /** 申请状态 */
    private String status;

    /** 状态说明 */
    private String statusMessage;

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
