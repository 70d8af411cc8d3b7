/*
 * Holds the server addresses the app calls, as public string fields on one lazily created shared
 * object. Most service addresses are built from a common host, the MIDDLE path segment and an
 * endpoint path ending in ".do". The HTML page addresses, the file upload address and the
 * customer-service chat address are written out in full and do not go through MIDDLE. None of the
 * fields are final, so a value assigned through getInstance() is seen by every later reader of the
 * same object. Callers pick the field for the endpoint they need and pass it to
 * OkHttpClientManager.postAsyn or postAsynLong.
 */
package com.rentato.guanjia.easyloan.http.core;

/**
 * <p/>
 * 接口地址集合
 */
public class HttpUrl {
    /**
     * The single cached instance; it stays null until the first getInstance() call and is never
     * reset in this class.
     */
    private static HttpUrl httpUrl;

    /**
     * Returns the shared object, creating it on the first call. Every later call returns that same
     * object, so all callers see the same field values.
     */
    public static HttpUrl getInstance() {
        // Creation is lazy: the field initializers below run the first time this branch is taken,
        // not when the class is loaded.
        if (httpUrl == null) {
            httpUrl = new HttpUrl();
        }
        return httpUrl;
    }

    /**
     * Path segment placed between the host and each service path; for example, host plus "loan/"
     * plus "login.do" gives the login address ending in "/loan/login.do". It is private, so only
     * the initializers in this class use it. Changing it moves every service address but leaves
     * the page addresses, the upload address and the chat address unchanged. It has to stay
     * declared above the fields that use it, because Java rejects a forward reference by simple
     * name inside an instance field initializer.
     */
    private String MIDDLE = "loan/";


    /**
     * 借款须知
     */
    public String LoanContractUrl = "http://wap.lender.example/revolving_loan/views/contract.html";


    /**
     * 判断是否有升级接口
     */
    public String UpdateUrl = "http://wap.lender.example/" + MIDDLE + "appManagerConfig/getAppUpdateConfig.do";


    /**
     * 001登录接口
     */
    public String URL001 = "http://wap.lender.example/" + MIDDLE + "login.do";

    /**
     * 002获取验证码图片
     */
    public String URL002 = "http://wap.lender.example/" + MIDDLE + "sms/getImageCode.do";

    /**
     * 003 获取短信验证码
     */
    public String URL003 = "http://wap.lender.example/" + MIDDLE + "sms/getMobileMessage.do";

    /**
     * 004 注册用户
     */
    public String URL004 = "http://wap.lender.example/" + MIDDLE + "register/registerUser.do";

    /**
     * 005重置登录密码
     */
    public String URL005 = "http://wap.lender.example/" + MIDDLE + "password/forgetLoginPassword.do";

    /**
     * 005_1 校验手机号是否存在并获取短信
     */
    public String URL005_1 = "http://wap.lender.example/" + MIDDLE + "sms/getMobileIsExistMessage.do";

    /**
     * 008为初次密码设置接口
     */
    public String URL008 = "http://wap.lender.example/" + MIDDLE + "password/savePassword.do";

    /**
     * 009 获取基本账户信息
     */
    public String URL009 = "http://wap.lender.example/" + MIDDLE + "account/showBasicAccount.do";

    /**
     * 009_1 校验身份证号 + 发送短信验证码
     */
    public String URL009_1 = "http://wap.lender.example/" + MIDDLE + "account/checkCertNoAndSendMsg.do";

    /**
     * 009_2检验旧业务密码是否正确
     */
    public String URL009_2 = "http://wap.lender.example/" + MIDDLE + "password/checkOldPwd.do";

    /**
     * 010_1 修改手机号 + 校验短信验证码
     */
    public String URL010_1 = "http://wap.lender.example/" + MIDDLE + "account/chackMessageCode.do";


    /**
     * 011获取授权项列表
     */
    public String URL011 = "http://wap.lender.example/" + MIDDLE + "authentication/getAuthenticationItems.do";


    /**
     * 011_1 授信申请
     */
    public String URL011_1 = "http://wap.lender.example/" + MIDDLE + "easyLoan/loanCreditApply/userCreditApply.do";

    /**
     * 011_2 运营商认证
     */
    public String URL011_2 = "http://wap.lender.example/" + MIDDLE + "authentication/authOperatorOrEC.do";

    /**
     * 011_3 芝麻信用认证接口
     */
    public String URL011_3 = "http://wap.lender.example/" + MIDDLE + "authentication/getZmxyAuthUrl.do";

    /**
     * 011_4 芝麻信用回调接口
     */
    public String URL011_4 = "http://wap.lender.example/" + MIDDLE + "authenticate/zmxyCallBack.do";

    /**
     * 011_5 手机通讯录信息授权
     */
    public String URL011_5 = "http://wap.lender.example/" + MIDDLE + "authentication/authPhoneContact.do";


    /**
     * 012高级授权项
     */
    public String URL012 = "http://wap.lender.example/" + MIDDLE + "authentication/advancedAuthenticationItems.do";

    /**
     * 014校验业务密码
     */
    public String URL014 = "http://wap.lender.example/" + MIDDLE + "password/checkBussinessPwd.do";

    /**
     * 016申请贷款
     */
    public String URL016 = "http://wap.lender.example/" + MIDDLE + "easyLoan/loanApply/addLoanApply.do";


    /**
     * 016_1修改贷款
     */
    public String URL016_1 = "http://wap.lender.example/" + MIDDLE + "loanApply/updateLoanApply.do";

    /**
     * 017证件信息认证
     */
    public String URL017 = "http://wap.lender.example/" + MIDDLE + "authenticate/authCertInfo.do";
    /**
     * 017_1 银行卡信息认证
     */
    public String URL017_1 = "http://wap.lender.example/" + MIDDLE + "authenticate/authBankCardInfo.do";

    /**
     * 017_2 校验身份证
     */
    public String URL017_2 = "http://wap.lender.example/" + MIDDLE + "authentication/validateIDCard.do";

    /**
     * 018银行卡列表
     */
    public String URL018 = "http://wap.lender.example/" + MIDDLE + "bindCard/getBankList.do";


    /**
     * 019首次绑卡获取验证码
     */
    public String URL019 = "http://wap.lender.example/" + MIDDLE + "bindCard/getMobileCodeForBind.do";

    /**
     * 020再次绑卡获取验证码
     */
    public String URL020 = "http://wap.lender.example/" + MIDDLE + "bindCard/getMobileCodeForBindAgain.do";

    /**
     * 绑卡
     */
    public String URL021 = "http://wap.lender.example/" + MIDDLE + "bindCard/toBind.do";

    /**
     * 校验用户的卡号是否可用
     */
    public String URL021_1 = "http://wap.lender.example/" + MIDDLE + "bindCard/checkCardUsable.do";

    /**
     * 022已经绑定的列表
     */
    public String URL022 = "http://wap.lender.example/" + MIDDLE + "bindCard/getAccountList.do";


    /**
     * 023银行卡解绑
     */
    public String URL023 = "http://wap.lender.example/" + MIDDLE + "bindCard/toUnbind.do";


    /**
     * 025 操作流程控制
     */
    public String URL025 = "http://wap.lender.example/" + MIDDLE + "easyLoan/process/control.do";

    /**
     * 026 短信签约接口
     */
    public String URL026 = "http://wap.lender.example/" + MIDDLE + "sign/signature.do";


    /**
     * 027贷款记录列表
     */
    public String URL027 = "http://wap.lender.example/" + MIDDLE + "plan/getLoanApplys.do";

    /**
     * 029贷款记录详情
     */
    public String URL029 = "http://wap.lender.example/" + MIDDLE + "plan/getLoanApplyDetail.do";


    /**
     * 032注销
     */
    public String URL032 = "http://wap.lender.example/" + MIDDLE + "logout.do";

    /**
     * 033 获取用户信息
     */
    public String URL033 = "http://wap.lender.example/" + MIDDLE + "userInfo/getUserInfo.do";

    /**
     * 获取产品信息
     */
    public String URL034 = "http://wap.lender.example/" + MIDDLE + "loanApply/getProductInfos.do";

    /**
     * 消息中心的接口
     */
    public String URL035 = "http://wap.lender.example/" + MIDDLE + "message/userMsgs.do";

    /**
     * 消息中心设置已读
     */
    public String URL035_1 = "http://wap.lender.example/" + MIDDLE + "message/read.do";


    /**
     * 消息中心设置未读信息的数量
     */
    public String URL035_2 = "http://wap.lender.example/" + MIDDLE + "message/unReadMsgsNum.do";


    /**
     * 消息中心删除消息
     */
    public String URL035_3 = "http://wap.lender.example/" + MIDDLE + "message/delete.do";

    /**
     * 首页轮播图片
     */
    public String URL036 = "http://wap.lender.example/" + MIDDLE + "advert/getPositionInfo.do";
    /**
     * 首页轮播图片
     */
    public String URL036_1 = "http://wap.lender.example/" + MIDDLE + "advert/getPositionInfos.do";

    /**
     * 定位
     */
    public String URL037 = "http://wap.lender.example/" + MIDDLE + "location/collectLocation.do";

    /**
     * 生成运营商密码重置短信
     */
    public String URL038 = "http://wap.lender.example/" + MIDDLE + "authentication/getOperatorResetPwdMessage.do";

    /**
     * 上传图片
     */
    public String URL039 = "http://wap.lender.example/file/upload.do";

    /**
     * 人脸识别入口
     */
    public String URL040 = "http://wap.lender.example/" + MIDDLE + "authentication/personFaceNew.do";


    /**
     * 获取图片编号
     */
    public String URL040_1 = "http://wap.lender.example/" + MIDDLE + "image/getImageNo.do";

    /**
     * 重复借款提醒获取优惠券信息
     */
    public String URL041 = "http://wap.lender.example/" + MIDDLE + "loanApply/getRepeatLoanInfo.do";

    /**
     * 042 填写通讯录信息
     */
    public String URL042 = "http://wap.lender.example/" + MIDDLE + "fillInformation/fillContactInformationAuth.do";

    /**
     * 043 显示通讯录信息
     */
    public String URL043 = "http://wap.lender.example/" + MIDDLE + "fillInformation/showContactInformationAuth.do";

    /**
     * 044根据借款申请编号获取借款申请详情
     */
    public String URL044 = "http://wap.lender.example/" + MIDDLE + "loanApply/getLoanApply.do";

    /**
     * 045 工作信息认证
     */
    public String URL045 = "http://wap.lender.example/" + MIDDLE + "authentication/authWork.do";

    /**
     * 046 省市联动
     */
    public String URL046 = "http://wap.lender.example/" + MIDDLE + "province/getProvinceByBiz.do";

    /**
     * 047 获取公共参数
     */
    public String URL047 = "http://wap.lender.example/" + MIDDLE + "common/getParameters.do";

    /**
     * 公积金认证
     */
    public String URL048 = "http://wap.lender.example/" + MIDDLE + "authentication/authGjj.do";


    /**
     * 049 获取工作信息
     */
    public String URL049 = "http://wap.lender.example/" + MIDDLE + "authentication/getWorkInfo.do";

    /**
     * 050 获取产品类型
     */
    public String URL050 = "http://wap.lender.example/" + MIDDLE + "product/getProductTypes.do";

    /**
     * 051 用户基本信息
     */
    public String URL051 = "http://wap.lender.example/" + MIDDLE + "userInfo/getPersonBaseInfo.do";

    /**
     * 052 中资支行
     */
    public String URL052 = "http://wap.lender.example/" + MIDDLE + "downOrgan/getDownOrganList.do";

    /**
     * 053 是否免续贷
     */
    public String URL053 = "http://wap.lender.example/" + MIDDLE + "loanApply/isFastComplexLoan.do";

    /**
     * 054 行为识别
     */
    public String URL054 = "http://wap.lender.example/" + MIDDLE + "visit/bha.do";

    /**
     * 055 修改放贷账户
     */
    public String URL055 = "http://wap.lender.example/" + MIDDLE + "easyLoan/loanAccount/changeLoanAccount.do";

    /**
     * 056 二次征信申请初始化
     */
    public String URL056 = "http://wap.lender.example/" + MIDDLE + "easyLoan/loanCreditApply/userCreditApplyInit.do";

    /**
     * 057 二次征信申请
     */
    public String URL057 = "http://wap.lender.example/" + MIDDLE + "easyLoan/loanCreditApply/userCreditApply.do";

    /**
     * 058 获取公积金登录信息
     */
    public String URL058 = "http://wap.lender.example/" + MIDDLE + "authentication/getAccumulationFundLoginElements.do";


    /**
     * 059 提交公积金登录信息
     */
    public String URL059 = "http://wap.lender.example/" + MIDDLE + "authentication/accumulationFundLogin.do";


    /**
     * 059_1 查询当前公积金登录信息
     */
    public String URL059_1 = "http://wap.lender.example/" + MIDDLE + "authentication/getAccumulationFundLoginStatus.do";


    /**
     * 059_2 提交公积金登录验证码
     */
    public String URL059_2 = "http://wap.lender.example/" + MIDDLE + "authentication/submitAccumulationFundLoginCode.do";


    /**
     * 060 试算接口
     */
    public String URL060 = "http://wap.lender.example/" + MIDDLE + "plan/trialRepaymentPlan.do";


    /**
     * 061 获取短信业务密码
     */
    public String URL061 = "http://wap.lender.example/" + MIDDLE + "password/getSMSBussinessPassword.do";


    /**
     * 062 校验短信业务密码
     */
    public String URL062 = "http://wap.lender.example/" + MIDDLE + "password/checkSMSBussinessPwd.do";

    /**
     *  063开户的地址
     */
    public String URL063 =  "http://wap.lender.example/" + MIDDLE + "depository/openAccount.do";



    /**
     *  064获取证件图片
     */
    public String URL064 = "http://wap.lender.example/" + MIDDLE + "authenticate/getCertImage.do";




    /**
     * 注册协议
     */
    public String REGISTRATION_AGREEMENT = "http://wap.lender.example/revolving_loan/views/registration_agreement.html";

    /**
     * 常见问题
     */
    public String PROBLEMS = "http://wap.lender.example/revolving_loan/views/problem.html";

    /**
     * 关于页面
     */
    public String ABOUT = "http://wap.lender.example/revolving_loan/views/about.html";


    /**
     * 账单详情
     */
    public String BILL_DETAIL = "http://wap.lender.example/revolving_loan/views/bill_detail.html";


    /**
     * 意外保险
     */
    public String INSURANCE = "http://wap.lender.example/revolving_loan/views/accident_insurance.html";

    /**
     * 在线客服
     */
    public String CUSTOMER_SERVICE = "https://webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=1111&urlTitle=DemoLoan";

    
    /**
     * 微超市
     */
    public String SUPER_MARKET="http://wap.lender.example/revolving_loan/views/supermarket.html";
}
