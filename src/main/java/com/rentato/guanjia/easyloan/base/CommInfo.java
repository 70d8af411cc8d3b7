/*
 * A process-wide singleton holding state shared between screens: the login flag, user, cookies,
 * process model, current applyNo, auth and apply flags, amounts and device details. Fields are
 * plain get/set pairs with no validation and no persistence, so every value lasts only as long as
 * the process. Screens read from it when they are created; for example, AuthListActivity and
 * ChangeLoanBankcardActivity take applyNo in their field initializers.
 */
package com.rentato.guanjia.easyloan.base;

import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局信息：登录状态、用户信息、流程状态、设备信息等
 */
public class CommInfo {

    /**
     * Created lazily by getInstance.
     */
    private static CommInfo instance;

    /**
     * 各页面的加载框，按类名存放
     */
    private Map<String, LoadingDialog> loadingMap = new HashMap<String, LoadingDialog>();

    /**
     * A plain flag; setting it does not clear userInfo or cookieList.
     */
    private boolean login;
    private UserInfo userInfo;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<HttpCookie> cookieList;
    private ProcessModelInfo processModel;
    /**
     * Null until set. Screens that copy it at construction do not see later changes.
     */
    private String applyNo;

    private boolean authRealNameComplete;
    private boolean authCertComplete;
    private boolean needAuthBankCard;
    private boolean applyAvailable;
    private boolean needUseScan;

    /**
     * 单次最低提现金额（元）
     */
    private int applyMinAmount = 500;
    /**
     * 可用额度
     */
    private int usableQuota;
    /**
     * 下级机构号（无下级机构）
     */
    private String subOrganizationNo = "";

    private boolean versionUpdate;
    private boolean forceUpdate;

    // 设备信息
    private String ANDROID_IMEI;
    private String MODEL;
    private String RELEASE;
    private int SDK_INT;
    private String BRAND;
    private String MOBILE;
    private String SIM_OPERATOR;
    private String SIM_OPERATOR_CODE;
    private String ANDROID_ID;
    private String UUID;
    private String terminalNo;
    private String VERSION;
    private String TERMINALTYPE;

    private CommInfo() {
    }

    /**
     * Double-checked locking: the outer check keeps later calls from locking, and the inner check
     * under the lock stops two threads from each creating an instance.
     */
    public static CommInfo getInstance() {
        if (instance == null) {
            synchronized (CommInfo.class) {
                if (instance == null) {
                    instance = new CommInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map, so callers add and remove dialogs in it directly.
     */
    public Map<String, LoadingDialog> getLoadingMap() {
        return loadingMap;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<HttpCookie> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<HttpCookie> cookieList) {
        this.cookieList = cookieList;
    }

    public ProcessModelInfo getProcessModel() {
        return processModel;
    }

    public void setProcessModel(ProcessModelInfo processModel) {
        this.processModel = processModel;
    }

    public String getApplyNo() {
        return applyNo;
    }

    /**
     * Does not check its input: null or empty replaces the current value, which is why
     * AuthListActivity's restoreData skips empty values.
     */
    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public boolean isAuthRealNameComplete() {
        return authRealNameComplete;
    }

    public void setAuthRealNameComplete(boolean authRealNameComplete) {
        this.authRealNameComplete = authRealNameComplete;
    }

    public boolean isAuthCertComplete() {
        return authCertComplete;
    }

    public void setAuthCertComplete(boolean authCertComplete) {
        this.authCertComplete = authCertComplete;
    }

    public boolean isNeedAuthBankCard() {
        return needAuthBankCard;
    }

    public void setNeedAuthBankCard(boolean needAuthBankCard) {
        this.needAuthBankCard = needAuthBankCard;
    }

    public boolean isApplyAvailable() {
        return applyAvailable;
    }

    public void setApplyAvailable(boolean applyAvailable) {
        this.applyAvailable = applyAvailable;
    }

    public boolean isNeedUseScan() {
        return needUseScan;
    }

    public void setNeedUseScan(boolean needUseScan) {
        this.needUseScan = needUseScan;
    }

    public int getApplyMinAmount() {
        return applyMinAmount;
    }

    public void setUsableQuota(int usableQuota) {
        this.usableQuota = usableQuota;
    }

    public String getSubOrganizationNo() {
        return subOrganizationNo;
    }

    public void setVersionUpdate(boolean versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getANDROID_IMEI() {
        return ANDROID_IMEI;
    }

    public void setANDROID_IMEI(String ANDROID_IMEI) {
        this.ANDROID_IMEI = ANDROID_IMEI;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public String getRELEASE() {
        return RELEASE;
    }

    public void setRELEASE(String RELEASE) {
        this.RELEASE = RELEASE;
    }

    public void setSDK_INT(int SDK_INT) {
        this.SDK_INT = SDK_INT;
    }

    public String getBRAND() {
        return BRAND;
    }

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public void setSIM_OPERATOR(String SIM_OPERATOR) {
        this.SIM_OPERATOR = SIM_OPERATOR;
    }

    public String getSIM_OPERATOR_CODE() {
        return SIM_OPERATOR_CODE;
    }

    public void setSIM_OPERATOR_CODE(String SIM_OPERATOR_CODE) {
        this.SIM_OPERATOR_CODE = SIM_OPERATOR_CODE;
    }

    public void setANDROID_ID(String ANDROID_ID) {
        this.ANDROID_ID = ANDROID_ID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public String getTERMINALTYPE() {
        return TERMINALTYPE;
    }

    public void setTERMINALTYPE(String TERMINALTYPE) {
        this.TERMINALTYPE = TERMINALTYPE;
    }
}
