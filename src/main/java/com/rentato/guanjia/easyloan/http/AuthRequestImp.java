/*
 * Builds the form parameters for each identity, contact, work, bank-card and housing-fund
 * verification call and hands them to the inherited requestToServer, or requestToServerLong for
 * the operator check, with an endpoint from HttpUrl and a RequestCode constant. The two fields are
 * set once by a constructor and reused by every call, so one IBaseResponse receives all replies
 * and tells them apart by that code. Each method returns at once, and results arrive later through
 * the callbacks set up in BaseRequestImp. Methods pass their string arguments through, only
 * renaming keys or fixing values; requestAuthentication is the only one that branches on its
 * input.
 */
package com.rentato.guanjia.easyloan.http;

import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;

import java.util.ArrayList;
import java.util.List;

public class AuthRequestImp extends BaseRequestImp implements
        IAuthRequest {

    /**
     * Optional. The one-argument constructor leaves it null, and that null is what every request
     * passes on, so whether a loading indicator appears depends only on which constructor built
     * the object.
     */
    private ILoadingView iLoadingView = null;
    /**
     * Receives the success, failure and logout callbacks for every request sent through this
     * object, each tagged with the RequestCode that the sending method passed.
     */
    private IBaseResponse iBaseResponse;

    /**
     * Use when no loading view is wanted; iLoadingView keeps its null default.
     */
    public AuthRequestImp(IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
    }

    public AuthRequestImp(ILoadingView iLoadingView, IBaseResponse iBaseResponse) {
        this.iLoadingView = iLoadingView;
        this.iBaseResponse = iBaseResponse;
    }

    /**
     * 认证项接口
     * 申请后的认证接口
     * @param applyNo
     */
    @Override
    public void requestAuthenticationItems(String applyNo) {
        // The list is new on each call, so parameters from one request never carry into the next;
        // the body holds a single applyNo field.
        List<Param> params = new ArrayList<Param>();
        params.add(new OkHttpClientManager.Param("applyNo", applyNo));

        // RequestCode.AuthenticationItems comes back in onSuccess or onFail, so the shared
        // IBaseResponse can route the reply to the right handler.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL011,
                params, RequestCode.AuthenticationItems);
    }


    /**
     * 重新提交接口
     * @param applyNo
     */
    @Override
    public void requestSubmitData(String applyNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new OkHttpClientManager.Param("applyNo", applyNo));

        // Same applyNo-only body as requestAuthenticationItems; only the endpoint and the
        // RequestCode differ, so the callback code is what tells the two replies apart.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL011_1,
                params, RequestCode.SubmitData);
    }

    /**
     * 运营商认证接口接口
     * @param authType (01 =手机接口认证,11=网页接口认证)
     * @param accountno 手机账号,或会员名
     * @param password 服务密码,或会员密码
     * @param queryPwd 验证码密码
     * @param pCode 省份编号
     * @param vCode 校验码
     */
    @Override
    public void requestAuthentication(String authType, String accountno,
                                      String password, String queryPwd,
                                      String pCode, String vCode) {
        List<Param> params = new ArrayList<Param>();
        // authType must be non-null, because equals is called on it. "01" sends mobile and pwd,
        // "11" sends account, pwd and a mobile, and any other value adds neither group, leaving
        // only authType plus the optional fields.
        if (authType.equals("01")) {
            params.add(new OkHttpClientManager.Param("mobile", accountno));
            params.add(new OkHttpClientManager.Param("pwd", password));
        } else if (authType.equals("11")) {
            params.add(new OkHttpClientManager.Param("account", accountno));
            params.add(new OkHttpClientManager.Param("pwd", password));
            // For "11" the mobile field prefers the logged-in user's number from CommInfo and
            // falls back to the typed account. For example, a null user mobile with accountno
            // "abc" gives mobile=abc. getUserInfo() is dereferenced here, so a user info object
            // must be present.
            if(CommInfo.getInstance().getUserInfo().getMobile() != null){
                params.add(new OkHttpClientManager.Param("mobile", CommInfo
                        .getInstance().getUserInfo().getMobile()));
            }else {
                params.add(new OkHttpClientManager.Param("mobile", accountno));
            }

        }

        // authType is added after the branch fields for every value, recognised or not.
        params.add(new OkHttpClientManager.Param("authType", authType));

        // TextUtils.isEmpty treats null and "" alike, so either one leaves queryPwd out of the
        // body instead of sending an empty field.
        if (!TextUtils.isEmpty(queryPwd)) {
            params.add(new OkHttpClientManager.Param("queryPwd", queryPwd));
        }
        // The vCode argument is sent to the server under the key captcha.
        if (!TextUtils.isEmpty(vCode)) {
            params.add(new OkHttpClientManager.Param("captcha", vCode));
        }

        // This is the only method in the class that uses the long variant, which calls
        // postAsynLong; reply handling is the same as in requestToServer.
        requestToServerLong(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL011_2, params,
                RequestCode.Authentication);
    }

    /**
     * 查询芝麻信用认证URL接口
     */
    @Override
    public void requestZmxyAuthUrl() {
        List<Param> params = new ArrayList<Param>();

        // No form fields are added; the empty list still goes through the same POST and callback
        // path.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL011_3, params,
                RequestCode.ZmxyAuthUrl);
    }

    /**
     * 通讯录认证接口
     * @param phoneContactList
     */
    @Override
    public void requestAuthPhoneContact(String phoneContactList) {
        List<Param> params = new ArrayList<Param>();
        // The whole contact list travels as one string field, so building it in the shape the
        // server reads is the caller's job.
        params.add(new Param("phoneContactList", phoneContactList));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL011_5,
                params, RequestCode.AuthPhoneContact);
    }


    /**
     * 申请后的项进接口
     */
    @Override
    public void requestAdvancedAuthenticationItems() {
        List<Param> params = new ArrayList<Param>();

        // Sends no fields; the reply is told apart only by
        // RequestCode.AdvancedAuthenticationItems.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL012,
                params, RequestCode.AdvancedAuthenticationItems);
    }

    /**
     * 实名认证接口
     */
    @Override
    public void requestAuthRealName(String personName, String certNo,
                                    String gender, String nation, String birthday,
                                    String certAddress, String certIssuingUnit,
                                    String certStartdate, String certEnddate,
                                    String imageList) {
        // No argument is checked here; each one is added under its key exactly as given.
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("personName", personName));    // 姓名
        params.add(new Param("certType", "10"));             // 证件类型固定为身份证 “10'
        params.add(new Param("certNo", certNo));            // 证件号码
        params.add(new Param("gender", gender));            // 性别
        params.add(new Param("nation", nation));            // 民族
        params.add(new Param("birthday", birthday));        // 出生年月
        params.add(new Param("certAddress", certAddress));  // 证件地址
        params.add(new Param("certIssuingUnit", certIssuingUnit)); // 证件签发机关
        params.add(new Param("certStartdate", certStartdate));      // 证件有效期起
        params.add(new Param("certEnddate", certEnddate));          // 证件有效期止
        params.add(new Param("imageList", imageList));      // 照片上传成功后，返回的文件ID (iDFileId) 列表按逗号分隔

        // The fields match requestAuthCertInfoAll exactly; the two differ only in URL017 versus
        // URL017_2 and in the RequestCode.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL017, params,
                RequestCode.AuthRealName);
    }


    /**
     * 实名-绑定银行卡接口
     * @param applyNo
     * @param accountNo
     */
    @Override
    public void requestAuthBankCardInfo(String applyNo, String accountNo) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("applyNo", applyNo));  // 申请编号
        params.add(new Param("accountNo", accountNo));  // 银行卡号

        // Both values are sent as given. This is the only card-binding call in this class; the
        // SMS-code binding flow lives in BankCardRequestImp.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL017_1, params,
                RequestCode.AuthBankCardInfo);
    }

    /**
     * 用户头像
     * @param imageList
     */
    @Override
    public void requestPersonFaceNew(String imageList) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("imageList", imageList));  // 用户头像图片ID

        // Takes an image ID string, not a file, so nothing is uploaded by this call.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL040, params,
                RequestCode.PersonFaceNew);
    }

    /**
     * 填写通讯信息
     *
     * @param homeAddress
     * @param homeProvinceCode
     * @param homeCityCode
     * @param homeDistrictCode
     * @param companyName
     * @param mobileFirst
     * @param personNameFirst
     * @param contactTypeFirst
     * @param contactNameFirst
     * @param mobileSecond
     * @param personNameSecond
     * @param contactTypeSecond
     * @param contactNameSecond
     */
    @Override
    public void requestFillContactInformationAuth(String homeAddress,
                                                  String homeProvinceCode, String homeCityCode,
                                                  String homeDistrictCode, String companyName,
                                                  String mobileFirst, String personNameFirst,
                                                  String contactTypeFirst, String contactNameFirst,
                                                  String mobileSecond, String personNameSecond,
                                                  String contactTypeSecond, String contactNameSecond) {
        // Thirteen fields, one per argument and in argument order; the two contacts go as parallel
        // First and Second groups of mobile, person name, contact type and contact name.
        List<Param> params = new ArrayList<Param>();

        params.add(new Param("homeAddress", homeAddress));
        params.add(new Param("homeProvinceCode", homeProvinceCode));
        params.add(new Param("homeCityCode", homeCityCode));
        params.add(new Param("homeDistrictCode", homeDistrictCode)); // 区/县
        params.add(new Param("companyName", companyName));
        params.add(new Param("mobileFirst", mobileFirst));
        params.add(new Param("personNameFirst", personNameFirst));
        params.add(new Param("contactTypeFirst", contactTypeFirst));
        params.add(new Param("contactNameFirst", contactNameFirst));
        params.add(new Param("mobileSecond", mobileSecond));
        params.add(new Param("personNameSecond", personNameSecond));
        params.add(new Param("contactTypeSecond", contactTypeSecond));
        params.add(new Param("contactNameSecond", contactNameSecond));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL042, params,
                RequestCode.FillContactInformationAuth);
    }

    /**
     * 显示通讯信息
     */
    @Override
    public void requestShowContactInformationAuth() {
        List<Param> params = new ArrayList<Param>();

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL043, params,
                RequestCode.ShowContactInformationAuth);
    }


    /**
     * 社保/公积金-------------------------------------------------------
     * <p/>
     * 单位信息
     * （这里包括两个类型：单位信息、详细地址流程）
     *
     * @param companyName
     * @param positionType
     * @param yearSalary
     * @param companyAddress
     * @param homeAddress
     * @param homeProvinceCode
     * @param homeCityCode
     * @param homeDistrictCode
     * @param haveHouse
     */
    @Override
    public void requestAuthWork(String companyName, String positionType,
                                String yearSalary, String companyAddress, String homeAddress,
                                String homeProvinceCode, String homeCityCode,
                                String homeDistrictCode, String haveHouse) {

        List<Param> params = new ArrayList<Param>();

        // The home address keys are the same as in requestFillContactInformationAuth, but this
        // body goes to URL045 together with the work fields.
        params.add(new Param("companyName", companyName));
        params.add(new Param("positionType", positionType));
        // The yearSalary argument is sent under the key salaryYear, so renaming either side breaks
        // the mapping.
        params.add(new Param("salaryYear", yearSalary));
        params.add(new Param("companyAddress", companyAddress));
        params.add(new Param("homeAddress", homeAddress));
        params.add(new Param("homeProvinceCode", homeProvinceCode));
        params.add(new Param("homeCityCode", homeCityCode));
        params.add(new Param("homeDistrictCode", homeDistrictCode)); // 区/县
        params.add(new Param("haveHouse", haveHouse));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL045, params,
                RequestCode.AuthWork);
    }

    /**
     * 查询省，市，区，三级联动接口,全量查询
     */
    @Override
    public void requestProvinceByBiz() {
        List<Param> params = new ArrayList<Param>();
        // openFlag is fixed at "1" for this query, and callers cannot change it.
        params.add(new Param("openFlag", "1"));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL046, params,RequestCode.ProvinceByBiz);
    }

    /**
     * 公积金app认证接口
     *
     * @param provinceCode
     * @param gjjCenter
     * @param gjjPwd
     */
    @Override
    public void requestAuthGjj(String provinceCode, String gjjCenter,
                               String gjjPwd) {
        List<Param> params = new ArrayList<Param>();
        // The keys are prefixed here: provinceCode becomes gjjProvinceCode and gjjCenter becomes
        // gjjCenterCode.
        params.add(new Param("gjjProvinceCode", provinceCode));
        params.add(new Param("gjjCenterCode", gjjCenter));
        params.add(new Param("gjjPwd", gjjPwd));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL048, params,
                RequestCode.AuthGjj);
    }


    /**
     * 运营商重置密码stemp1，校验手机号，发送短信接口
     *
     * @param mobile
     */
    @Override
    public void requestOperatorResetPwdMessage(String mobile) {
        List<Param> params = new ArrayList<Param>();
        // A single mobile field is sent; no account or password goes with it.
        params.add(new Param("mobile", mobile));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL038, params,
                RequestCode.OperatorResetPwdMessage);
    }

    /**
     * 实名认证接口2
     * 实名认证回显信息
     */
    @Override
    public void requestAuthCertEchoInfo() {
        List<Param> params = new ArrayList<Param>();

        // Sends no fields; the reply is told apart only by RequestCode.AuthCertEchoInfo.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL049, params,
                RequestCode.AuthCertEchoInfo);
    }

    /**
     * 实名认证接口2
     * 实名认证信息提交
     *
     * @param personName
     * @param certNo
     * @param gender
     * @param nation
     * @param birthday
     * @param certAddress
     * @param certIssuingUnit
     * @param certStartdate
     * @param certEnddate
     * @param imageList
     */
    @Override
    public void requestAuthCertInfoAll(String personName, String certNo,
                                       String gender, String nation, String birthday,
                                       String certAddress, String certIssuingUnit,
                                       String certStartdate, String certEnddate,
                                       String imageList) {
        // Same body as requestAuthRealName, including certType fixed at "10".
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("personName", personName));    // 姓名
        params.add(new Param("certType", "10"));             // 证件类型固定为身份证 “10'
        params.add(new Param("certNo", certNo));            // 证件号码
        params.add(new Param("gender", gender));            // 性别
        params.add(new Param("nation", nation));            // 民族
        params.add(new Param("birthday", birthday));        // 出生年月
        params.add(new Param("certAddress", certAddress));  // 证件地址
        params.add(new Param("certIssuingUnit", certIssuingUnit)); // 证件签发机关
        params.add(new Param("certStartdate", certStartdate));      // 证件有效期起
        params.add(new Param("certEnddate", certEnddate));          // 证件有效期止
        params.add(new Param("imageList", imageList));      // 照片上传成功后，返回的文件ID (iDFileId) 列表按逗号分隔

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL017_2, params,
                RequestCode.AuthCertInfoAll);
    }


    /**
     * 公积金城市登录接口
     *
     * @param area_code   公积金归属地区编码
     * @param login_type  请求接口逻辑流程
     * @param loginEles    登录参数（json格式）
     */
    @Override
    public void requestAuthFundLogin(String area_code, String login_type, String loginEles) {
        List<Param> params = new ArrayList<Param>();
        // area_code and login_type keep their snake_case keys, while loginEles is passed through
        // as one JSON string that the caller builds.
        params.add(new Param("area_code", area_code));
        params.add(new Param("login_type", login_type));
        params.add(new Param("loginEles", loginEles));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL059, params,
                RequestCode.AuthFundLogin);
    }


    /**
     * 查询公积金登陆状态
     */
    @Override
    public void requestAuthFundLoginStatus() {
        List<Param> params = new ArrayList<Param>();

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL059_1, params,
                RequestCode.AuthFundLoginStatus);
    }

    /**
     *  查询公积金登陆参数接口
     */
    @Override
    public void requestAuthAccumulationFundLoginElements(String areaCode) {
        List<Param> params = new ArrayList<Param>();
        // Here the area is sent as areaCode, not area_code as in requestAuthFundLogin, so the two
        // keys are not interchangeable.
        params.add(new Param("areaCode", areaCode));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL058, params,
                RequestCode.AuthAccumulationFundLoginElements);
    }


    /**
     *  发送短信验证码接口
     */
    @Override
    public void requestAuthFundLoginCode(String captcha) {
        List<Param> params = new ArrayList<Param>();
        // Only the captcha is sent; no area or login fields go with it.
        params.add(new Param("captcha", captcha));

        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL059_2, params,
                RequestCode.AuthFundLoginCode);
    }


    /**
     * 认证界面展示图片
     */
    @Override
    public void requestCertImage() {
        List<Param> params = new ArrayList<Param>();

        // Sends no fields; the reply for GetCertImage reaches onSuccess as the raw JSON string.
        requestToServer(iLoadingView,iBaseResponse,
                HttpUrl.getInstance().URL064, params,
                RequestCode.GetCertImage);
    }

}
