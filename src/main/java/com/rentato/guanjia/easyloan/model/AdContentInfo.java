/*
 * Holds one content entry of an ad position as plain string properties with getters and setters,
 * and has no logic of its own. Entries of this type fill AdInfo's contentList, and each entry
 * carries its own positionId next to the one on AdInfo. Every field is a String, including ones
 * that read like ids or types, so callers parse or compare them themselves.
 */
package com.rentato.guanjia.easyloan.model;

public class AdContentInfo {
    private String contentId;
    private String positionId;
    private String contentName;
    private String contentRem;
    private String imageUrl;
    /**
     * No allowed values are checked here, so any code that decides how to open an entry compares
     * this string itself.
     */
    private String linkType;
    private String content;
    private String defaultContent;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentRem() {
        return contentRem;
    }

    public void setContentRem(String contentRem) {
        this.contentRem = contentRem;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }
}
