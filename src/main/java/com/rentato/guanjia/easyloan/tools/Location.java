package com.rentato.guanjia.easyloan.tools;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Requests a single high-accuracy fix and reports failure if no callback arrives within 10
 * seconds.
 */
public class Location implements Runnable{
	public AMapLocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private Context mContext;
	private AMapLocation aMapLocation;

	public Location(Context context) {
		mContext = context;
		mLocationClient = new AMapLocationClient(context);
		mLocationClient.setLocationListener(myListener);
		// 初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		/**
		 * 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		 * 三选一
		 */
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		/**
		 * 设置定位间隔时间,单位毫秒
		 */
		mLocationOption.setInterval(2000);
		//设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		//设置为单次定位
		mLocationOption.setOnceLocation(true);
		//是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		//需要网络可选
		mLocationOption.setWifiActiveScan(true);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	public AMapLocationClient getLocationClient() {
		return mLocationClient;
	}

	/**
	 * 开始定位
	 */
	public void startLocation(){
		// stopLocation unregisters the listener and an earlier result must not count for this
		// request, so both are reset here.
		aMapLocation = null;
		mLocationClient.setLocationListener(myListener);
		mLocationClient.startLocation();
		// new Handler() binds to the calling thread's Looper, so this must run on a Looper thread.
		// The timeout is never cancelled and still fires after a result or after destroyLocation.
		new Handler().postDelayed(this, 10000);
	}

	/**
	 * 停止定位
	 */
	public void stopLocation(){
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			// startLocation registers the listener again.
			mLocationClient.unRegisterLocationListener(myListener);
		}
	}
	/**
	 * 销毁定位
	 */
	public void destroyLocation(){
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		// Calling startLocation after this throws a NullPointerException.
		mLocationClient = null;
	}

	@Override
	public void run() {
		// aMapLocation is cleared at each start, so any result since then suppresses the timeout
		// failure. On timeout, onFail receives null.
		if(aMapLocation == null){
			if (myLocateListener != null) {
				myLocateListener.onFail(aMapLocation);
			}
			stopLocation();
		}
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Stored even when null or failed, so any callback, error or not, suppresses the
			// timeout failure.
			aMapLocation = amapLocation;
			if (null != myListener && null != amapLocation) {
				if (amapLocation.getErrorCode() == 0) {
					if (null != myLocateListener) {
						myLocateListener.onSuccess(amapLocation);
					}
				} else {
					if (null != myLocateListener) {
						myLocateListener.onFail(amapLocation);
					}
				}
			} else {
				if (null != myLocateListener) {
					myLocateListener.onFail(amapLocation);
				}
			}
		}
	}

	public OnLocateListener myLocateListener;

	public void setMyLocateListener(OnLocateListener myLocateListener) {
		this.myLocateListener = myLocateListener;
	}

	public void unregistMyLocateListener(){
		myLocateListener = null;
	}

	/**
	 * define and interface
	 */
	public interface OnLocateListener{
		/**
		 * when locate success,write the amapLocation result
		 * @param amapLocation
		 */
		public void onSuccess(AMapLocation amapLocation);
		/**
		 * when locate fail, write the amapLocation result for reason
		 * @param amapLocation
		 */
		public void onFail(AMapLocation amapLocation);
	}
}
