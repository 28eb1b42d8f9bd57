/*
 * Reads the running app's own version from the package manager into a new ApkInfo on each call.
 */
package com.priroren.utils.apk;

import android.content.pm.PackageInfo;

import com.priroren.AppContext;

public class ApplicationUtil {

	/**
	 * 获取当前应用的版本信息
	 */
	public static ApkInfo getApkInfo() {
		ApkInfo info = new ApkInfo();
		try {
			AppContext context = AppContext.getInstance();
			// Flags 0 asks only for the basic package record; on any failure the returned ApkInfo
			// keeps null and 0, and isNewer then compares server codes against 0.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.versionName = pi.versionName;
			info.versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
