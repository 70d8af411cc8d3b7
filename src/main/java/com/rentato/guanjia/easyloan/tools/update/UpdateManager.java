/*
 * Checks the server for a newer app version and runs the update flow. checkUpdate posts the
 * request asynchronously; update compares versions, stores the outcome in CommInfo, and then
 * either opens the update dialog or reports onFinish. When the user accepts, storage permission is
 * requested, UpdateDownLoadService is started with the download URL, and MyDownloadReceiver is
 * registered. That receiver opens a progress dialog on the service's start broadcast, and on the
 * end broadcast closes it and unregisters itself. setOnCheckUpdateListener must be called before
 * checkUpdate, because the error and cancel paths call the listener directly.
 */
package com.rentato.guanjia.easyloan.tools.update;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * APP版本更新管理
 * 
 */
public class UpdateManager {

	/**
	 * Set by update and read later by showDownloadDialog and by the receiver when a download
	 * fails, so it always holds the result of the latest check.
	 */
	private boolean forceUpdate = false; // 用于判断是否是强制升级
	private String curVersion = "";// 当前版本号
	private String latestVersion = "";// 最新版本号
	private String forceVersion = "";// 强制版本号
	private String updateSize; // 下载文件大小
	// 用于显示下载文件的百分比
	private int bytes_downloaded; // 字节单位，文件已下载的字节数
	private int bytes_total; // 字节单位，文件的总长度

	private final android.app.Activity activity;
	private OnCheckUpdateListener onCheckUpdateListener;

	public UpdateManager(android.app.Activity activity) {
		this.activity = activity;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		List<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
		params.add(new OkHttpClientManager.Param("type", "2"));
		params.add(new OkHttpClientManager.Param("code","13"));
		// The callback runs when the request finishes; response handling continues in onResponse
		// or onError below.
		OkHttpClientManager.postAsyn(
				HttpUrl.getInstance().UpdateUrl,
				new OkHttpClientManager.ResultCallback<UpdateResponse>() {

					@Override
					public void onError(Request request, Exception e) {
						// Network and parse failures are reported as "no update available" with an
						// empty code.
						onCheckUpdateListener.onError("", "没有可用更新");
					}

					@Override
					public void onResponse(UpdateResponse updateResponse) {
						try {
							// When the result code is not the expected value, the server's own
							// message goes to onError and no version comparison happens.
							if (!TextUtils.equals(updateResponse.getResultCode(), "00000000")) {
								onCheckUpdateListener.onError("", updateResponse.getResultMessage());
							} else {
								update(updateResponse);
							}
						} catch (Exception e) {
							e.printStackTrace();
							onCheckUpdateListener.onError("", "没有可用更新");
						}
					}
				}, params,null);
	}

	/**
	 * Compares the fixed current version with the server's target and oldest-usable versions.
	 * Example: with target "2.2.0", oldest usable "2.1.3" and current "2.1.3", need is true and
	 * forceUpdate is false (equal strings), so an optional dialog is shown. With oldest usable
	 * "2.2.0", forceUpdate is true.
	 */
	private void update(UpdateResponse updateResponse) throws Exception {
		// 获取当前应用版本号
		curVersion = "2.1.3";

		forceVersion = updateResponse.getUseableoldestversion();
		latestVersion = updateResponse.getTargetversion();
		updateSize = updateResponse.getSize();

		// 检查是否需要更新
		boolean need = updateResponse.isGreater(latestVersion, curVersion, false);
		CommInfo.getInstance().setVersionUpdate(need);
		
		// 检查是否需要强制升级
		forceUpdate = updateResponse.isGreater(forceVersion, curVersion, true);
		CommInfo.getInstance().setForceUpdate(forceUpdate);
		
		// Both update branches open the same dialog and differ only in the forceUpdate value the
		// dialog builder receives; onFinish is called only when no update is needed.
		if(need && !forceUpdate){
			forceUpdate = false;
			showDownloadDialog(updateResponse);
		}else if (need && forceUpdate) {
			forceUpdate = true;
			showDownloadDialog(updateResponse);
		} else {
			if(onCheckUpdateListener != null){
				onCheckUpdateListener.onFinish();
			}
		}
	}

	/**
	 * 弹出下载对话框
	 */
	private void showDownloadDialog(UpdateResponse updateResponse) {
		// 是否强制升级
		showUpdateDialog(activity, forceUpdate, updateResponse);
	}

	/**
	 * 更新对话框
	 * 
	 * @param activity
	 * @param forceUpdate
	 * @param info
	 */
	public void showUpdateDialog(final android.app.Activity activity,
			boolean forceUpdate, final UpdateResponse info) {

		UpdateDialog.Builder customBuilder = new UpdateDialog.Builder(activity, forceUpdate, info);
		customBuilder.setOnSelectListener(new UpdateDialog.OnSelectListener() {

			@Override
			public void onSubmit(final UpdateResponse info) {
				// Permission is requested on every submit, and the download starts only if it is
				// granted.
				RxPermissions rxPermissions = new RxPermissions(activity);
				rxPermissions
						.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)// 请求文件的读写权限
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean granted) {
								if (granted) { 
									// The download URL is IMAGE_SERVER followed by the relative
									// appurl from the response.
									String downurl = UIApplication.IMAGE_SERVER + info.getAppurl();
									Intent intent = new Intent(activity,UpdateDownLoadService.class);
									intent.putExtra("downloadurl",downurl);
									ToastManager.showNDebug("正在下载更新包...");
									activity.startService(intent);
									
									// The receiver is stored in the field before registration so
									// that the end broadcast can unregister it, and getReceiver
									// can return it while the download runs.
									receiver = new UpdateManager.MyDownloadReceiver();
									IntentFilter filter = new IntentFilter();
									filter.addAction("UpdateDownLoadService.start");
									filter.addAction("UpdateDownLoadService.end");
									// From API 33 the receiver is registered with
									// RECEIVER_NOT_EXPORTED, so broadcasts from other apps are not
									// delivered to it.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
										activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
									} else {
										activity.registerReceiver(receiver, filter);
									}
								} else {
									ToastManager.showNDebug("SD卡访问权限被拒绝,请到设置-权限管理中开启");
								}
							}
						});
			}

			// 取消更新,发出取消事件
			@Override
			public void onCancel(UpdateResponse info2,boolean forceUpdate) {
				// The cancel is forwarded with the forceUpdate flag supplied by the dialog, not
				// the field.
				onCheckUpdateListener.onCancel(forceUpdate);
			}
		});
		customBuilder.build();
	}

	public interface OnCheckUpdateListener {
		void onStart();

		void onFinish();

		void onCancel(boolean forceUpdate);

		void onError(String code, String msg);

	}

	public void setOnCheckUpdateListener(OnCheckUpdateListener onCheckUpdateListener) {
		this.onCheckUpdateListener = onCheckUpdateListener;
	}

	public UpdateManager.MyDownloadReceiver receiver;

	public UpdateManager.MyDownloadReceiver getReceiver() {
		return receiver;
	}
	public class MyDownloadReceiver extends BroadcastReceiver {
		private UpdateDownloadDialog downloadDialog;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals("UpdateDownLoadService.start", action)){
				// A missing id arrives as -1 and is passed to updateViews unchanged.
				long downloadid = intent.getLongExtra("download_id",-1);
				downloadDialog = new UpdateDownloadDialog(activity);
				downloadDialog.show();
				downloadDialog.updateViews(downloadid);
				
			}else if(TextUtils.equals("UpdateDownLoadService.end", action)){
				// The dialog exists only if this receiver saw the start broadcast first.
				if(downloadDialog != null){
					downloadDialog.cancel();
				}
				
				String download_state = intent.getStringExtra("download_state");
				// A successful download needs no action here; only a failure reports onCancel,
				// using the last check's forceUpdate.
				if(TextUtils.equals(download_state, "success")){
				
				}else if(TextUtils.equals(download_state, "fail")){
					onCheckUpdateListener.onCancel(forceUpdate);
				}
				// The receiver unregisters itself once and clears the field, so getReceiver
				// returns null after the download ends.
				if(receiver != null){
					activity.unregisterReceiver(MyDownloadReceiver.this);
					receiver = null;
				}
			}
		}
		
	}

}
