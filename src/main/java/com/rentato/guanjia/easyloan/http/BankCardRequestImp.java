/*
 * Sends the bank-card calls: listing supported banks and bound cards, requesting and re-requesting
 * the SMS code for binding, submitting that code, unbinding, and checking whether a card can be
 * used. Each method builds a fresh parameter list and passes it to the inherited requestToServer,
 * together with an HttpUrl endpoint and a RequestCode. All calls share the loading view and
 * response callback that the constructor stores.
 */
package com.rentato.guanjia.easyloan.http;

import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡相关接口类
 */
public class BankCardRequestImp extends BaseRequestImp implements IBankCardRequest {

    /**
     * Stays null unless the two-argument constructor supplies a loading view, and every request
     * passes it on as is.
     */
    private ILoadingView iLoadingView = null;
    private IBaseResponse iBaseResponse;

    public BankCardRequestImp(IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
    }

    public BankCardRequestImp(ILoadingView iLoadingView, IBaseResponse iBaseResponse) {
        this.iLoadingView = iLoadingView;
        this.iBaseResponse = iBaseResponse;
    }

    /**
     * 支持银行列表
     */
    @Override
    public void requestBankList() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL018,
                params,
                RequestCode.BankList);
    }

    /**
     * 绑定-验证码获取
     *
     * @param accountName
     * @param certNo
     * @param accountNo
     * @param accountType
     * @param mobile
     */
    @Override
    public void requestMobileCodeForBind(String accountName, String certNo,
                                         String accountNo, String accountType, String mobile) {
        // All five identifying fields for binding are sent here. requestBind later sends only the
        // code, with no card details.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("accountName", accountName));
        params.add(new Param("certNo", certNo));
        params.add(new Param("accountNo", accountNo));
        params.add(new Param("accountType", accountType));
        params.add(new Param("mobile", mobile));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL019,
                params,
                RequestCode.MobileCodeForBind);
    }

    /**
     * 重新绑定验证码
     */
    @Override
    public void requestMobileCodeForBindAgain() {
        List<Param> params = new ArrayList<Param>();
        // Sends no fields, unlike the first code request, so the card details are not repeated.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL020,
                params,
                RequestCode.MobileCodeForBindAgain);
    }

    /**
     * 银行卡列表
     */
    @Override
    public void requestAccountList() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL022,
                params,
                RequestCode.AccountList);
    }

    /**
     * 解绑银行卡
     *
     * @param accountNo 银行卡号
     */
    @Override
    public void requestUnbind(String accountNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("accountNo", accountNo));

        // The single accountNo field picks the card to unbind.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL023,
                params,
                RequestCode.Unbind);
    }

    /**
     * 绑定--发送平台验证码
     *
     * @param mobileCode 短信验证码
     */
    @Override
    public void requestBind(String mobileCode) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("mobileCode", mobileCode));

        // The body holds only mobileCode and carries no card number.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL021,
                params,
                RequestCode.Bind);
    }

    /**
     * 还款界面查询卡是否绑定
     *
     * @param accountNo
     */
    @Override
    public void requestCheckCardUsable(String accountNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("accountNo", accountNo));

        // Same single accountNo field as requestUnbind, but sent to URL021_1 and tagged
        // CheckCardUsable, so the callback must keep the two apart.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL021_1,
                params,
                RequestCode.CheckCardUsable);
    }

}
