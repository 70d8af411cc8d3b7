/*
 * Holds the integer codes that the request methods pass to requestToServer or upload, so the
 * response receiver can tell which call a result belongs to. Codes are grouped by hundreds. The
 * 1xx codes cover identity and authentication items; 2xx through 6xx line up with
 * IBankCardRequest, IUserRequest, ICommRequest, IMessageRequest and ILoanRequest. Each value must
 * stay unique across the class, since a repeated number would make two results indistinguishable
 * to the receiver.
 */
package com.rentato.guanjia.easyloan.http;

/**
 * Declaration order within a group does not follow the numbers, so look a value up by name rather
 * than by position.
 */
public class RequestCode {
    public static final int AdvancedAuthenticationItems = 106;
    public static final int AuthWork = 112;
    public static final int ProvinceByBiz = 113;
    public static final int AuthPhoneContact = 105;
    /**
     * No constant uses 114; the authentication codes jump from 113 to 115.
     */
    public static final int AuthGjj = 115;
    public static final int OperatorResetPwdMessage = 116;
    public static final int AuthCertEchoInfo = 117;
    public static final int AuthCertInfoAll = 118;
    public static final int AuthAccumulationFundLoginElements = 119;
    public static final int AuthFundLogin = 120;
    public static final int AuthFundLoginStatus = 121;
    public static final int AuthFundLoginCode = 122;
    public static final int GetCertImage = 123;
    public static final int AuthenticationItems = 101;
    public static final int FillContactInformationAuth = 110;
    public static final int ShowContactInformationAuth = 111;
    public static final int SubmitData = 102;
    public static final int Authentication = 103;
    public static final int AuthRealName = 107;
    public static final int AuthBankCardInfo = 108;
    public static final int PersonFaceNew = 109; //上传人脸识别图片
    public static final int ZmxyAuthUrl = 104; //芝麻信用
    public static final int BankList = 201;
    public static final int MobileCodeForBind = 202;
    public static final int MobileCodeForBindAgain = 203;
    public static final int AccountList = 204;
    public static final int Unbind = 205;
    public static final int Bind = 206;
    public static final int CheckCardUsable = 207;
    public static final int Login = 301;
    public static final int Register = 303;
    public static final int ForgetLoginPassword = 304;
    public static final int MobileIsExistMessage = 305;
    public static final int MobileMessage = 302;
    public static final int CheckCertNoAndSendMsg = 308;
    public static final int CheckOldPwd = 309;
    public static final int ChackMessageCode = 310;
    public static final int SavePayPassword = 306;
    public static final int CheckSMSBussinessPwd = 311;
    public static final int ShowBasicAccount = 307;
    public static final int Logout = 312;
    public static final int UserInfo = 313;  //查询用户信息
    public static final int PersonBaseInfo = 314; //根据用户编号查询用户基本信息
    public static final int SMSBussinessPassword = 315;
    public static final int PositionInfo = 401;
    public static final int ImageNo = 402;
    public static final int ProductTypes = 403;
    public static final int UploadFile = 404;
    public static final int CollectLocation = 405;
    public static final int Parameters = 406;
    public static final int PositionInfos = 407;
    public static final int UserMsgs = 501;
    public static final int ReadMsgs = 502;
    public static final int UnReadMsgsNum = 503;
    public static final int DeleteMsgs = 504;
    public static final int AddLoanApply = 601;  //添加借款申请（首贷）
    /**
     * 6011 keeps the repeat-loan result apart from AddLoanApply (601) while sharing its prefix,
     * and it is the only code here with more than three digits.
     */
    public static final int AddLoanApplyRepeat = 6011;  //添加借款申请（复贷）
    public static final int UpdateLoanApply = 602; //更新借款申请
    public static final int Control = 603; //借款额度是否已经开放
    public static final int Signature = 604;
    public static final int LoanApplys = 605;
    public static final int ProductInfos = 606;
    public static final int RepeatLoanInfo = 607;  //复贷信息获取接口
    public static final int LoanApply = 608;  //根据申请编号查询借款申请
    public static final int DownOrganList = 609;  //获取复选和单选数据
    public static final int IsFastComplexLoan = 610;  //判断用户是否走快速过程
    public static final int Bha = 611;  //验真ip
    public static final int ChangeLoanAccount = 612;  //切换放款账号
    public static final int UserCreditApplyInit = 613;  //获取客户信息，用于借款申请
    public static final int UserCreditApply = 614;  //获取客户信息，用于展示
    public static final int TrialRepaymentPlan = 615;  //还款计划试算
    /**
     * 616 is currently the highest code in the 6xx group, so a new loan code needs a value not yet
     * declared anywhere in the class.
     */
    public static final int OpenAccount = 616;  //开户全流程，添加借款申请

}
