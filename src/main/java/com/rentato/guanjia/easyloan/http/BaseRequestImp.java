/*
 * Base for the request classes: turns a parameter list into an asynchronous POST through
 * OkHttpClientManager and maps each reply onto IBaseResponse. The reply body is parsed as
 * BaseResponse. Result code "00000000" goes to onSuccess with the raw body and LOGOUT_TAG goes to
 * onLogout. Anything else, including transport errors and bodies that do not parse, goes to onFail
 * tagged with the caller's request code. requestToServer and requestToServerLong differ only in
 * the manager method they call. upload follows the same success and failure rules through
 * FileUpLoader but has no logout branch.
 */
package com.rentato.guanjia.easyloan.http;

import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.http.core.FileUpLoader;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.ResultCallback;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BaseRequestImp{

	/**
	 * This instance field is compared with each reply's resultCode. onLogout receives this value,
	 * not the request code, so the callback cannot tell which request found the session ended.
	 */
	public String LOGOUT_TAG = "90000000"; // 未登陆

	public BaseRequestImp() {
	}

	/**
	 * OKhttp请求
	 * 
	 * @param iLoadingView
	 * @param requestUrl
	 * @param params
	 */
	public void requestToServer(final ILoadingView iLoadingView,
			final IBaseResponse baseResponse, String requestUrl,
			List<Param> params, final int requestCode) {

		OkHttpClientManager.postAsyn(requestUrl, new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// With no exception, or one whose message is empty, the fixed retry text is
				// reported; the resultCode argument is empty because no server code exists.
				if (e != null) {
					baseResponse.onFail(requestCode, "", TextUtils.isEmpty(e
							.getLocalizedMessage()) ? "请求超时请重试" : e
							.getLocalizedMessage());
				} else {
					baseResponse.onFail(requestCode, "", "请求超时请重试");
				}
				// cancelAll is a static call on the shared manager with no argument, so it is not
				// limited to the request that failed.
				OkHttpClientManager.cancelAll();
				if (e != null) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(String result) {

				BaseResponse respModel = JsonUtil.fromJson(result,
						BaseResponse.class);
				// A body that does not parse (e.g. an error page) fails like a transport error.
				if (respModel == null) {
					baseResponse.onFail(requestCode, "", "请求超时请重试");
					return;
				}

				String resultCode = respModel.getResultCode();
				String resultMsg = respModel.getResultMessage();
				// TextUtils.equals accepts null, so a body that parses but has no resultCode falls
				// through to onFail with a null code.
				if (TextUtils.equals(resultCode, "00000000")) {
					// The raw JSON string is passed instead of respModel, so each callback parses
					// its own typed model from it.
					baseResponse.onSuccess(requestCode, result);
				} else if (TextUtils.equals(resultCode, LOGOUT_TAG)) {
					baseResponse.onLogout(LOGOUT_TAG, resultMsg);
				} else {
					baseResponse.onFail(requestCode, resultCode, resultMsg);
				}
			}
		}, params, iLoadingView);
	}

	/**
	 * OKhttp请求(加长请求)
	 */
	public void requestToServerLong(final ILoadingView iLoadingView,
			final IBaseResponse baseResponse, String requestUrl,
			List<Param> params, final int requestCode) {

		// Differs from requestToServer only in calling postAsynLong; the two callbacks are copies
		// and must be changed together.
		OkHttpClientManager.postAsynLong(requestUrl,
				new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						if (e != null) {
							baseResponse.onFail(requestCode, "",
									TextUtils.isEmpty(e.getLocalizedMessage()) ? "请求超时请重试" : e.getLocalizedMessage());
						} else {
							baseResponse.onFail(requestCode, "", "请求超时请重试");
						}
						OkHttpClientManager.cancelAll();
						if (e != null) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResponse(String result) {

						BaseResponse respModel = JsonUtil.fromJson(result,
								BaseResponse.class);
						if (respModel == null) {
							baseResponse.onFail(requestCode, "", "请求超时请重试");
							return;
						}

						String resultCode = respModel.getResultCode();
						String resultMsg = respModel.getResultMessage();
						
						if (TextUtils.equals(resultCode, "00000000")) {
							baseResponse.onSuccess(requestCode, result);
						} else if (TextUtils.equals(resultCode, LOGOUT_TAG)) {
							baseResponse.onLogout(LOGOUT_TAG, resultMsg);
						} else {
							baseResponse.onFail(requestCode, resultCode, resultMsg);
						}
					}
				}, params, iLoadingView);
	}

	/**
	 * 文件上传请求
	 * 
	 * @param file
	 * @param iLoadingView
	 * @param baseResponse
	 * @param requestUrl
	 * @param requestCode
	 */
	public void upload(File file, final ILoadingView iLoadingView,
			final IBaseResponse baseResponse, String requestUrl,
			Map<String, String> params,final int requestCode) {

		// This path bypasses OkHttpClientManager, so the loading view is shown here and dismissed
		// by hand in both outcome handlers.
		if (iLoadingView != null){
			iLoadingView.showLoading();
		}
		
		// The file goes under the field name "file", alongside the params map.
		FileUpLoader.getInstance().uploadBinaryFile(file, "file", requestUrl,params);
		FileUpLoader.getInstance().setOnUploadProcessListener(
				new FileUpLoader.OnUploadProcessListener() {

					// Upload progress and file size are ignored.
					@Override
					public void onUploadProcess(int uploadSize) {
					}

					@Override
					public void initUpload(int fileSize) {
					}

					@Override
					public void onUploadFail(int responseCode, String message) {
						if (iLoadingView != null) {
							iLoadingView.dismissLoading();
						}

						// The numeric response code is turned into a string for onFail.
						baseResponse.onFail(requestCode, responseCode + "",
								message);
					}

					@Override
					public void onUploadDone(int responseCode, String message) {
						if (iLoadingView != null) {
							iLoadingView.dismissLoading();
						}

						BaseResponse resp = JsonUtil.fromJson(message,
								BaseResponse.class);
						// A body that does not parse ends in onFail, as in requestToServer.
						if (resp != null) {
							String resultCode = resp.getResultCode();
							String resultMessage = resp.getResultMessage();
							
							// Any code other than "00000000", LOGOUT_TAG included, goes to onFail
							// here, because upload has no onLogout branch.
							if (!TextUtils.equals(resultCode, "00000000")) {
								baseResponse.onFail(requestCode, resultCode,
										resultMessage);
							} else {
								baseResponse.onSuccess(requestCode, message);
							}
						} else {
							baseResponse.onFail(requestCode, "", "请求超时请重试");
						}
					}
				});
	}

	/**
	 * 请求取消
	 */
	public void cancelAll() {
		// The same static call the error handlers make.
		OkHttpClientManager.cancelAll();
	}

}
