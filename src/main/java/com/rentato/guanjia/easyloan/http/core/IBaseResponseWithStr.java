/*
 * Callback contract like IBaseResponse, but a failure also carries a separate error string.
 */
package com.rentato.guanjia.easyloan.http.core;

/**
 * <p/>
 * string转化的接口回调类
 */
public interface IBaseResponseWithStr {

    abstract void onSuccess(int type, String data);

    abstract void onFail(int type, String errCode, String errStr,String msg);


    abstract void onLogout(String code, String msg);

}
