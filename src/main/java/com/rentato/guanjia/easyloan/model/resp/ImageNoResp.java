/*
 * Response model for an image upload, returning the number the server assigned to the image.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 上传图片问题接口返回实体
 */
public class ImageNoResp extends BaseResponse {

    /**
     * Package-private, so code in the same package can set it without the setter.
     */
    String imageNo;

    /**
     * @encoding：{图片编号|imageNo}
     */
    public String getImageNo() {
        return this.imageNo;
    }

    public void setImageNo(String imageNo) {
        this.imageNo = imageNo;
    }

}
