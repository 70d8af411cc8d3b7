/*
 * Declares the loan calls implemented by LoanRequestImp. They create, update and query loan
 * applications, check whether limits are open, fetch signatures and product data, change the loan
 * account and run repayment trials. Every method returns void and takes only String arguments,
 * which the implementation wraps in Param values unchanged.
 */
package com.rentato.guanjia.easyloan.http;

/**
 * 借款请求接口
 */
public interface ILoanRequest {

    void requestAddLoanApply(String periodValue, String periodType, String purpose, String applyAmount, String accountNo, String buyInsurance, String signScene);
    void requestAddLoanApplyOpenAccount(String applyNo, String periodValue, String periodType, String purpose, String applyAmount, String accountNo, String accountMobile, String buyInsurance, String signScene);
    /**
     * The repeat-loan variant takes a product type, blackBox, boxChannel and source instead of
     * account, insurance and sign scene. Its implementation still posts to the same endpoint as
     * requestAddLoanApply.
     */
    void requestAddLoanApplyRepeat(String productType ,
                                      String purpose,
                                      String applyAmount,
                                      String periodType,
                                      String periodValue,
                                      String blackBox,
                                      String boxChannel,
                                      String source);
    void requestUpdateLoanApply(String applyNo, String productType, String purpose, String applyAmount, String periodType, String periodValue, String blackBox, String boxChannel);
    void requestControl();
    void requestSignature(String applyNo);
    void requestLoanApplys();
    void requestProductInfos();
    void requestRepeatLoanInfo();
    void requestLoanApply(String applyNo);
    void requestDownOrganList(String selected, String types);
    void requestIsFastComplexLoan(String productType);
    void requestBha(String pageId);
    void requestChangeLoanAccount(String applyNo, String accountNo, String changeAccountType, String signScene);
    void requestUserCreditApplyInit();
    void requestUserCreditApply(String applyNo);
    void requestTrialRepaymentPlan(String periodType, String periodValue, String applyAmount, String buyInsurance);
}
