/*
 * Turns each loan call into a list of named Param values and passes it, with an HttpUrl endpoint
 * and a RequestCode constant, to the inherited requestToServer. Nothing is validated or converted
 * here: each string argument goes into a Param under a fixed key exactly as received. Results
 * reach the IBaseResponse given at construction. The RequestCode is what separates calls that
 * share an endpoint, such as first and repeat loan applications.
 */
package com.rentato.guanjia.easyloan.http;

import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the two fields set at construction, which every method reads.
 */
public class LoanRequestImp extends BaseRequestImp implements ILoanRequest {

    private IBaseResponse iBaseResponse;
    /**
     * Null unless the two-argument constructor is used; requestBha does not use it either way.
     */
    private ILoadingView iLoadingView = null;

    public LoanRequestImp(IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
    }

    /**
     * Takes the response first, the reverse of CommRequestImp's two-argument constructor.
     */
    public LoanRequestImp(IBaseResponse iBaseResponse, ILoadingView iLoadingView) {
        this.iBaseResponse = iBaseResponse;
        this.iLoadingView = iLoadingView;
    }

    /**
     * 填写借款申请信息并产生待上传文件列表
     * @param periodValue
     * @param periodType
     * @param purpose
     * @param applyAmount
     * @param accountNo
     * @param buyInsurance
     * @param signScene
     */
    @Override
    public void requestAddLoanApply(String periodValue, String periodType, String purpose, String applyAmount, String accountNo, String buyInsurance, String signScene) {
        // Seven keys, one per argument in signature order; the buyInsurance key is the same one
        // requestTrialRepaymentPlan sends.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("periodValue", periodValue));
        params.add(new Param("periodType", periodType));
        params.add(new Param("purpose", purpose));
        params.add(new Param("applyAmount", applyAmount));
        params.add(new Param("accountNo", accountNo));
        params.add(new Param("buyInsurance", buyInsurance));
        params.add(new Param("signScene", signScene));
        // Shares URL016 with requestAddLoanApplyRepeat; only the parameter set and
        // RequestCode.AddLoanApply (601) versus AddLoanApplyRepeat (6011) differ.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL016, params, RequestCode.AddLoanApply);
    }


    /**
     *开户全流程，添加借款申请
     * @param applyNo
     * @param periodValue
     * @param periodType
     * @param purpose
     * @param applyAmount
     * @param accountNo
     * @param accountMobile
     * @param buyInsurence
     * @param signScene
     */
    @Override
    public void requestAddLoanApplyOpenAccount(String applyNo,String periodValue, String periodType, String purpose, String applyAmount, String accountNo, String accountMobile, String buyInsurence, String signScene) {
        // Same fields as requestAddLoanApply plus applyNo and accountMobile, sent to URL063
        // instead of URL016.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("applyNo", applyNo));
        params.add(new Param("periodValue", periodValue));
        params.add(new Param("periodType", periodType));
        params.add(new Param("purpose", purpose));
        params.add(new Param("applyAmount", applyAmount));
        params.add(new Param("accountNo", accountNo));
        params.add(new Param("accountMobile", accountMobile));
        // The argument is spelled buyInsurence, but the key sent is buyInsurance, the same as in
        // the other loan calls.
        params.add(new Param("buyInsurance", buyInsurence));
        params.add(new Param("signScene", signScene));
        // Reported under RequestCode.OpenAccount (616), not AddLoanApply, so a receiver has to
        // handle that code to see this result.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL063, params, RequestCode.OpenAccount);
    }

    /**
     * 填写借款申请信息并产生待上传文件列表(复贷)
     * @param productType
     * @param purpose
     * @param applyAmount
     * @param periodType
     * @param periodValue
     * @param blackBox
     * @param boxChannel
     * @param source
     */
    @Override
    public void requestAddLoanApplyRepeat(String productType, String purpose, String applyAmount, String periodType, String periodValue, String blackBox, String boxChannel, String source) {
        // Unlike the first-loan call, no accountNo, buyInsurance or signScene is sent;
        // productType, blackBox, boxChannel and source take their place.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("productType", productType));
        params.add(new Param("purpose", purpose));
        params.add(new Param("applyAmount", applyAmount));
        params.add(new Param("periodType", periodType));
        params.add(new Param("periodValue", periodValue));
        params.add(new Param("blackBox", blackBox));
        params.add(new Param("boxChannel", boxChannel));
        params.add(new Param("source", source));
        // Same endpoint as requestAddLoanApply; the receiver must branch on
        // RequestCode.AddLoanApplyRepeat (6011) to tell the two results apart.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL016, params, RequestCode.AddLoanApplyRepeat);
    }




    /**
     * 更新借款申请
     * @param applyNo
     * @param productType　产品ID
     * @param purpose 借款用途
     * @param applyAmount
     * @param periodType
     * @param periodValue
     * @param blackBox
     * @param boxChannel
     */
    @Override
    public void requestUpdateLoanApply(String applyNo, String productType, String purpose, String applyAmount, String periodType, String periodValue, String blackBox, String boxChannel) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("productType", productType));
        params.add(new Param("purpose", purpose));
        params.add(new Param("applyAmount", applyAmount));
        params.add(new Param("periodType", periodType));
        params.add(new Param("periodValue", periodValue));
        params.add(new Param("applyNo", applyNo));
        params.add(new Param("blackBox", blackBox));
        params.add(new Param("boxChannel", boxChannel));
        // Posts to URL016_1 rather than URL016, with applyNo added to say which application
        // changes. Unlike requestAddLoanApplyRepeat, no source is sent.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL016_1, params, RequestCode.UpdateLoanApply);
    }

    /**
     * 借款额度是否已经开放
     */
    @Override
    public void requestControl() {
        // An empty list, not null, is passed when the endpoint takes no parameters; the other
        // no-argument queries below do the same.
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL025, params, RequestCode.Control);
    }

    /**
     * 查询借款申请签名验证
     * @param applyNo
     */
    @Override
    public void requestSignature(String applyNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("applyNo", applyNo));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL026, params, RequestCode.Signature);
    }

    /**
     * 查询客户所有借款申请信息
     */
    @Override
    public void requestLoanApplys() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL027, params, RequestCode.LoanApplys);
    }

    /**
     * 查询产品信息，用于展示
     */
    @Override
    public void requestProductInfos() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL034, params, RequestCode.ProductInfos);
    }


    /**
     * 复贷信息获取
     */
    @Override
    public void requestRepeatLoanInfo() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL041, params, RequestCode.RepeatLoanInfo);
    }

    /**
     * 根据申请编号查询借款申请
     */
    @Override
    public void requestLoanApply(String applyNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("applyNo", applyNo));
        // Fetches one application by number, whereas requestLoanApplys sends no parameters to
        // URL027 and gets all of them.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL044, params, RequestCode.LoanApply);
    }

    /**
     * 获取复选和单选数据
     */
    @Override
    public void requestDownOrganList(String selected, String types) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("selected", selected));
        params.add(new Param("types", types));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL052, params, RequestCode.DownOrganList);
    }

    /**
     * 判断用户是否走快速过程
     */
    @Override
    public void requestIsFastComplexLoan(String productType) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("productType", productType));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL053, params, RequestCode.IsFastComplexLoan);
    }

    /**
     * 验证真实IP
     * @param pageId
     */
    @Override
    public void requestBha(String pageId) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("pageId", pageId));
        // Passes null instead of iLoadingView, so this call never hands the caller's loading view
        // to requestToServer, whichever constructor was used.
        requestToServer(null, iBaseResponse, HttpUrl.getInstance().URL054, params, RequestCode.Bha);
    }

    /**
     * 切换放款账号
     * @param applyNo 申请编号
     * @param accountNo 银行卡编号
     * @param changeAccountType 0:换账号(改账号)；1：使用原账号
     * @param signScene 签名模版
     */
    @Override
    public void requestChangeLoanAccount(String applyNo, String accountNo, String changeAccountType, String signScene) {
        // Keys are added in a different order from the arguments; each value is still sent under
        // its own key.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("changeAccountType", changeAccountType));
        params.add(new Param("accountNo", accountNo));
        params.add(new Param("signScene", signScene));
        params.add(new Param("applyNo", applyNo));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL055, params, RequestCode.ChangeLoanAccount);
    }

    /**
     * 获取客户信息，用于借款申请
     */
    @Override
    public void requestUserCreditApplyInit() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL056, params, RequestCode.UserCreditApplyInit);
    }

    /**
     * 获取客户信息，用于展示
     */
    @Override
    public void requestUserCreditApply(String applyNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("applyNo", applyNo));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL057, params, RequestCode.UserCreditApply);
    }

    /**
     * 还款计划试算
     * @param periodType 借款期限单位：D-天数；M-月数
     * @param periodValue
     * @param applyAmount 申请额度
     * @param buyInsurence 是否购买保险：1：是;0：否
     */
    @Override
    public void requestTrialRepaymentPlan(String periodType, String periodValue, String applyAmount, String buyInsurence) {
        // Sends the same period, amount and insurance keys as requestAddLoanApply, but no applyNo
        // or accountNo.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("periodType", periodType));
        params.add(new Param("periodValue", periodValue));
        params.add(new Param("applyAmount", applyAmount));
        params.add(new Param("buyInsurance", buyInsurence));
        // For example, periodType "M", periodValue "6", applyAmount "5000" and buyInsurence "1"
        // are sent as those exact strings. Under the codes documented above, that asks for a
        // six-month trial with insurance.
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL060, params, RequestCode.TrialRepaymentPlan);
    }
}
