/*
 * Response model for the bill list call, adding to BaseResponse the list of bill records.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;

import java.util.List;

/**
 * 功能描述 账单列表
 */
public class BillRecordResp extends BaseResponse {

    /**
     * Null until setEffectiveLoanList is called. The getter returns the stored list itself, not a
     * copy.
     */
    private List<BillRecordInfo> effectiveLoanList;

    /**
     * @encoding：{账单列表|effectiveLoanList}
     */
    public List<BillRecordInfo> getEffectiveLoanList() {
        return this.effectiveLoanList;
    }

    public void setEffectiveLoanList(List<BillRecordInfo> effectiveLoanList) {
        this.effectiveLoanList = effectiveLoanList;
    }

}
