/*
 * Describes one ad position as string fields plus a list of its AdContentInfo entries, with plain
 * getters and setters and no checks.
 */
package com.rentato.guanjia.easyloan.model;

import java.util.List;

public class AdInfo {
    private String contentid;
    private String positionId;
    private String positionName;
    /**
     * Stored as text and not counted from contentList; nothing here keeps the two in step.
     */
    private String contentNum;
    /**
     * Length and width are strings too, so a layout that needs numbers must parse them and handle
     * null or text that is not a number.
     */
    private String contentLength;
    private String contentWidth;
    private String imageUrl;
    /**
     * Starts null until it is set; getContentList returns the stored list itself, so changes made
     * through it change this object.
     */
    private List<AdContentInfo> contentList;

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

    public List<AdContentInfo> getContentList() {
        return contentList;
    }

    public void setContentList(List<AdContentInfo> contentList) {
        this.contentList = contentList;
    }
}
