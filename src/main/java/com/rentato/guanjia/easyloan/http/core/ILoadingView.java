/*
 * Hooks for showing and dismissing a loading indicator around requests.
 */
package com.rentato.guanjia.easyloan.http.core;

public interface ILoadingView {

	public abstract void showLoading();

	public abstract void dismissLoading();


}
