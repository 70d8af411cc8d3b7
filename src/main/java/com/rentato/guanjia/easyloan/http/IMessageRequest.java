/*
 * Declares the message calls: paged listing, marking read, unread count and deletion.
 */
package com.rentato.guanjia.easyloan.http;

/**
 * 消息接口
 */
public interface IMessageRequest {
    void requestUserMsgs(String type, int currentPageNum);
    void requestReadMsgs(String messageNos);
    void requestUnReadMsgsNum(String type);
    void requestDeleteMsgs(String messageNos);
}
