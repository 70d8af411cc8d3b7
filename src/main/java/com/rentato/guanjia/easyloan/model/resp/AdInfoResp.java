/*
 * Response model for the ad content update call, built on BaseResponse. It holds one ad record and
 * a list of position entries, which callers fill through the setters and read back through the
 * getters.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.AdInfo;
import com.rentato.guanjia.easyloan.model.PositionListInfo;

import java.util.List;

/**
 * 广告内容更新接口
 */
public class AdInfoResp extends BaseResponse {
    private AdInfo positionInfo;

    /**
     * The setter stores the caller's list reference as is, so changes the caller makes to that
     * list later show up here.
     */
    private List<PositionListInfo> positionList;

    public AdInfo getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(AdInfo positionInfo) {
        this.positionInfo = positionInfo;
    }

    public List<PositionListInfo> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<PositionListInfo> positionList) {
        this.positionList = positionList;
    }

}
