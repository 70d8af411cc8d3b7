package com.rentato.guanjia.easyloan.base;

/**
 * SharedPreferences 文件名和键
 */
public class SPComm {
    /**
     * 登录信息文件
     */
    public static final String LOGIN = "pref_login";
    /**
     * 是否已登录
     */
    public static final String LOGIN_INFO_ISLOGIN = "inf_islogin";
    /**
     * 登录后的cookie（json）
     */
    public static final String LOGIN_COOKIE = "inf_cookie";
}
