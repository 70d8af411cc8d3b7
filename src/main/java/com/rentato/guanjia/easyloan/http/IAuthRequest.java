/*
 * Declares the authentication request calls: item lists, real-name, bank card, face, contacts,
 * work, provident fund and operator flows. Every method returns void and takes only strings, so
 * results must come back through another channel rather than a return value. Lists such as images
 * or contacts are passed as one string each.
 */
package com.rentato.guanjia.easyloan.http;

/**
 * 认证接口
 */
public interface IAuthRequest {

    void requestAuthenticationItems(String applyNo);

    void requestSubmitData(String applyNo);

    void requestAuthentication(String authType, String accountno, String password, String queryPwd, String pCode, String vCode);

    void requestZmxyAuthUrl();

    void requestAuthPhoneContact(String phoneContactList);

    void requestAdvancedAuthenticationItems();

    /**
     * Takes the same ten parameters as requestAuthCertInfoAll, in the same order.
     */
    void requestAuthRealName(String personName, String certNo, String gender, String nation, String birthday, String certAddress, String certIssuingUnit, String certStartdate, String certEnddate, String imageList);

    void requestAuthBankCardInfo(String applyNo, String accountNo);

    void requestPersonFaceNew(String imageList);

    /**
     * Takes the home address with three region codes and the company name. Then come two contacts,
     * each with four fields in the same order: mobile, person name, contact type and contact name.
     */
    void requestFillContactInformationAuth(String homeAddress, String homeProvinceCode, String homeCityCode, String homeDistrictCode, String companyName, String mobileFirst, String personNameFirst, String contactTypeFirst, String contactNameFirst, String mobileSecond, String personNameSecond, String contactTypeSecond, String contactNameSecond);

    void requestShowContactInformationAuth();

    void requestAuthWork(String companyName, String positionType, String yearSalary, String companyAddress, String homeAddress, String homeProvinceCode, String homeCityCode, String homeDistrictCode, String haveHouse);

    void requestProvinceByBiz();

    void requestAuthGjj(String provinceCode, String gjjCenter, String gjjPwd);

    void requestOperatorResetPwdMessage(String mobile);

    void requestAuthCertEchoInfo();

    void requestAuthCertInfoAll(String personName, String certNo, String gender, String nation, String birthday, String certAddress, String certIssuingUnit, String certStartdate, String certEnddate, String imageList);

    /**
     * Login elements go as a single string; how they are encoded is left to the implementation.
     */
    void requestAuthFundLogin(String area_code, String login_type, String loginEles);

    void requestAuthFundLoginStatus();

    void requestAuthAccumulationFundLoginElements(String areaCode);

    void requestAuthFundLoginCode(String captcha);

    void requestCertImage();
}
