/*
 * Builds the message-center requests (paged list, mark read, unread count, delete) and sends each
 * through requestToServer. The user number is read from the CommInfo singleton at call time rather
 * than passed in, so the userNo sent is whatever CommInfo holds when the method runs. The list and
 * unread-count calls also send a fixed userChannel literal.
 */
package com.rentato.guanjia.easyloan.http;

import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageRequestImp extends BaseRequestImp implements IMessageRequest{

    private IBaseResponse iBaseResponse;
    private ILoadingView iLoadingView = null;

    public MessageRequestImp(IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
    }

    public MessageRequestImp(IBaseResponse iBaseResponse, ILoadingView iLoadingView) {
        this.iBaseResponse = iBaseResponse;
        this.iLoadingView = iLoadingView;
    }

    /**
     * 查询消息记录列表
     * @param type
     * @param currentPageNum
     */
    @Override
    public void requestUserMsgs(String type, int currentPageNum) {
        List<Param> params = new ArrayList<Param>();
        // Requires both user info and a non-empty userNo before adding the key. The other three
        // methods check only that user info exists, so they can send a null or empty userNo.
        if(CommInfo.getInstance().getUserInfo() != null && !TextUtils.isEmpty(CommInfo.getInstance().getUserInfo().getUserNo())) {
            params.add(new Param("userNo", CommInfo.getInstance().getUserInfo().getUserNo()));
        }
        params.add(new Param("userChannel", "13"));
        params.add(new Param("type", type));
        // The page number is sent as decimal text, e.g. 3 becomes "3", and the limit stays fixed
        // at 20 per request.
        params.add(new Param("page", currentPageNum+""));
        params.add(new Param("limit", "20"));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL035, params, RequestCode.UserMsgs);
    }

    /**
     * 读取消息
     * @param messageNos
     */
    @Override
    public void requestReadMsgs(String messageNos) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("messageNos", messageNos));
        if(CommInfo.getInstance().getUserInfo() != null) {
            params.add(new Param("userNo", CommInfo.getInstance().getUserInfo().getUserNo()));
        }
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL035_1, params, RequestCode.ReadMsgs);
    }

    /**
     * 查询未读消息数目
     * @param type
     */
    @Override
    public void requestUnReadMsgsNum(String type) {
        List<Param> params = new ArrayList<Param>();
        // Sends only userNo, userChannel and type; no page or limit, unlike requestUserMsgs.
        if(CommInfo.getInstance().getUserInfo() != null) {
            params.add(new Param("userNo", CommInfo.getInstance().getUserInfo().getUserNo()));
        }
        params.add(new Param("userChannel", "13"));
        params.add(new Param("type", type));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL035_2, params, RequestCode.UnReadMsgsNum);
    }

    /**
     * 删除消息
     * @param messageNos
     */
    @Override
    public void requestDeleteMsgs(String messageNos) {
        List<Param> params = new ArrayList<Param>();
        // Takes the same messageNos string as requestReadMsgs, but posts to URL035_3 and reports
        // under DeleteMsgs (504).
        params.add(new Param("messageNos", messageNos));
        // As in requestReadMsgs, userNo is left out when no user info is loaded.
        if(CommInfo.getInstance().getUserInfo() != null) {
            params.add(new Param("userNo", CommInfo.getInstance().getUserInfo().getUserNo()));
        }
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL035_3, params, RequestCode.DeleteMsgs);
    }

}
