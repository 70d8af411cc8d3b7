/*
 * Response model for process control, adding to BaseResponse a single process model record.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;

/**
 * 流程控制
 */
public class ControlResp extends BaseResponse {

    private ProcessModelInfo processModel;

    public ProcessModelInfo getProcessModel() {
        return processModel;
    }

    public void setProcessModel(ProcessModelInfo processModel) {
        this.processModel = processModel;
    }
}
