/*
 * Response model for the face recognition test call, carrying one list of images.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

import java.util.List;

/**
 * 测试人脸识别
 */
public class CertImageResp extends BaseResponse {

    /**
     * Raw List with no element type, so readers must cast each element themselves.
     */
    private List imageList;

    public List getImageList() {
        return imageList;
    }

    public void setImageList(List imageList) {
        this.imageList = imageList;
    }
}
