/*
 * Callback contract for a request's success, failure or logout outcome.
 */
package com.rentato.guanjia.easyloan.http.core;

public interface IBaseResponse {

	abstract void onSuccess(int type, String data);

	abstract void onFail(int type, String errCode, String errMsg);


	abstract void onLogout(String code, String msg);

}
