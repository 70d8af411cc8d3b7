/*
 * Describes an ad position and its content: identifiers, name, count, rotation duration, width
 * ratio and image address as text, plus a list of AdContentInfo entries and one AdInfo. Unlike the
 * other models here, it implements neither Parcelable nor Serializable, so it cannot be written to
 * a Parcel or Bundle directly. It is filled only through its setters after the implicit
 * no-argument constructor.
 */
package com.rentato.guanjia.easyloan.model;

import java.util.List;

/**
 * 广告位-广告内容实体
 */
public class PositionListInfo {

    /**
     * 广告内容编号
     */
    private String contentid;
    /**
     * 广告位编码
     */
    private String positionId;
    /**
     * 广告位名称
     */
    private String positionName;
    /**
     * 广告位个数
     */
    private String contentNum;
    /**
     * 广告轮播时长
     */
    private String contentLength;
    /**
     * 广告内容宽度比例
     */
    private String contentWidth;
    /**
     * 广告图片url
     */
    private String imageUrl;
    /**
     * 广告内容
     */
    private List<AdContentInfo> contentList;
    /**
     * 广告位下广告信息
     */
    private AdInfo positionInfo;


    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    /**
     * contentNum and contentLength hold a count and a duration but are stored as strings; nothing
     * here checks their format, so callers must parse them and handle null.
     */
    public String getContentNum() {
        return contentNum;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public String getContentLength() {
        return contentLength;
    }

    public void setContentLength(String contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(String contentWidth) {
        this.contentWidth = contentWidth;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the held list itself, or null if setContentList was never called.
     */
    public List<AdContentInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<AdContentInfo> contentList) {
        this.contentList = contentList;
    }

    public AdInfo getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(AdInfo positionInfo) {
        this.positionInfo = positionInfo;
    }

}
