package com.rentato.guanjia.easyloan.model;

/**
 * 上传文件结果(上传接口 uploadFile)
 * fid is the stored file's id, sent back later as imageUrl.
 */
public class UploadInfo {
    private String fid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
