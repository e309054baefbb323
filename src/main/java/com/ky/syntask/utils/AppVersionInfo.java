/*
 * Reads the app's version code and name once, in the static initializer that runs when the class
 * is first used, and the two getters return those stored values. If the package lookup throws
 * NameNotFoundException, the defaults 1 and "1.0.0" remain.
 */
package com.ky.syntask.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/***
 * 应用版本信息
 * 
 */
public class AppVersionInfo {
	// 应用包名
	private static final String packageName = AppGlobal.application
			.getPackageName();
	// 应用版本号
	private static final int versionCode;

	static {
		int code = 1;

		// 应用版本名
		String name = "1.0.0";

		// 包管理器
		PackageManager packageManager = AppGlobal.application
				.getPackageManager();

		assert packageManager != null;

		// 获取版本号和版本名称
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			code = packageInfo.versionCode;
			name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		versionCode = code;
		versionName = name;
	}

	// 应用版本名
	private static final String versionName;

	/**
	 * 获取应用版本号
	 */
	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * 获取应用版本名
	 */
	public static String getVersionName() {
		return versionName;
	}
}
