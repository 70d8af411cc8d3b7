/*
 * Response model for the image upload call, adding to BaseResponse one upload result record.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.UploadInfo;

/**
 * 上传图片接口返回结果
 */
public class UploadFileResp extends BaseResponse {

    private UploadInfo uploadFile;

    public UploadInfo getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(UploadInfo uploadFile) {
        this.uploadFile = uploadFile;
    }

}
