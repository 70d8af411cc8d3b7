/*
 * Carries the update response fields on top of BaseResponse, which supplies the result code and
 * message read by UpdateManager. isGreater compares dotted version strings; UpdateManager calls it
 * once to decide whether an update exists and once to decide whether the update is mandatory.
 */
package com.rentato.guanjia.easyloan.tools.update;

import android.text.TextUtils;

import com.rentato.guanjia.easyloan.base.BaseResponse;

import java.util.StringTokenizer;

/**
 * 更新服务器响应
 */
public class UpdateResponse extends BaseResponse {

	/**
	 * Kept as the raw string from the response; UpdateManager stores it without parsing it.
	 */
	private String size; // 安装包的大小
	private String useableoldestversion; // 强制更新的版本号
	private String targetversion; // 最新的版本号
	private String appurl; // 下载地址
	private String updatenoet1,updatenoet2,updatenoet3,
			updatenoet4,updatenoet5;
	
	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUseableoldestversion() {
		return useableoldestversion;
	}

	public void setUseableoldestversion(String useableoldestversion) {
		this.useableoldestversion = useableoldestversion;
	}

	public String getTargetversion() {
		return targetversion;
	}

	public void setTargetversion(String targetversion) {
		this.targetversion = targetversion;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appUrl) {
		this.appurl = appUrl;
	}
	
	/**
	 * @param newVersion 服务器版本号
	 * @param oldVersion app本地版本号
	 * @param needContains 为true时版本号相同直接返回false
	 */
	public boolean isGreater(String newVersion, String oldVersion,boolean needContains) {
		System.out.println("服务器版本号：" + newVersion);
		System.out.println("app版本号：" + oldVersion);

		if (newVersion == null || newVersion.trim().equals("")) {
			return false;
		}
		if (oldVersion == null || oldVersion.trim().equals("")) {
			return true;
		}

		// If the string contains v or V anywhere, only its first character is dropped, so "v2.1"
		// becomes "2.1".
		if (newVersion.contains("v") || newVersion.contains("V")) {
			newVersion = newVersion.substring(1, newVersion.length());
		}

		if (oldVersion.contains("v") || oldVersion.contains("V")) {
			oldVersion = oldVersion.substring(1, oldVersion.length());
		}
		// Both branches run the same part-by-part comparison. With needContains true, identical
		// strings skip the loop; they would also tie on every part, so both paths end in false.
		if(!needContains){
			StringTokenizer newSt = new StringTokenizer(newVersion, ".");
			StringTokenizer oldSt = new StringTokenizer(oldVersion, ".");
			String newV = null;
			String oldV = null;
			int newI = 0;
			int oldI = 0;
			// Example: "2.1.10" vs "2.1.3" ties on 2 and 1, then 10 > 3 gives true. "2.0.9" vs
			// "2.1.0" gives false at the second part.
			while (newSt.hasMoreElements()) {
				newV = newSt.nextToken();
				oldV = null;
				if (oldSt.hasMoreElements()) {
					oldV = oldSt.nextToken();
				}
				if (oldV == null) {
					return true;
				}
				// A non-numeric part such as "3b" throws NumberFormatException to the caller.
				newI = Integer.parseInt(newV);
				oldI = Integer.parseInt(oldV);
				if (newI > oldI) {
					return true;
				} else if (newI < oldI) {
					return false;
				}
			}
		}else {
			if(TextUtils.equals(newVersion, oldVersion)){
			}else {
				StringTokenizer newSt = new StringTokenizer(newVersion, ".");
				StringTokenizer oldSt = new StringTokenizer(oldVersion, ".");
				String newV = null;
				String oldV = null;
				int newI = 0;
				int oldI = 0;
				while (newSt.hasMoreElements()) {
					newV = newSt.nextToken();
					oldV = null;
					if (oldSt.hasMoreElements()) {
						oldV = oldSt.nextToken();
					}
					if (oldV == null) {
						return true;
					}
					newI = Integer.parseInt(newV);
					oldI = Integer.parseInt(oldV);
					if (newI > oldI) {
						return true;
					} else if (newI < oldI) {
						return false;
					}
				}
			}
		}
		// Reached when every part of newVersion ties with oldVersion, or oldVersion has extra
		// parts.
		return false;
	}

	public String getUpdatenoet1() {
		return updatenoet1;
	}

	public void setUpdatenoet1(String updatenoet1) {
		this.updatenoet1 = updatenoet1;
	}

	public String getUpdatenoet2() {
		return updatenoet2;
	}

	public void setUpdatenoet2(String updatenoet2) {
		this.updatenoet2 = updatenoet2;
	}

	public String getUpdatenoet3() {
		return updatenoet3;
	}

	public void setUpdatenoet3(String updatenoet3) {
		this.updatenoet3 = updatenoet3;
	}

	public String getUpdatenoet4() {
		return updatenoet4;
	}

	public void setUpdatenoet4(String updatenoet4) {
		this.updatenoet4 = updatenoet4;
	}

	public String getUpdatenoet5() {
		return updatenoet5;
	}

	public void setUpdatenoet5(String updatenoet5) {
		this.updatenoet5 = updatenoet5;
	}
}
