/*
 * Reads this app's package name, version code and version name once, in a static initializer that
 * runs on first use of the class, and then serves them from final fields. ApiConstants.appContext
 * must already be set by then, because the initializer calls it directly.
 */
package com.velmetia.middleplugin.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Class to query app version information.
 *
 * 取APP版本帮助类
 */
public class AppVersion {

    private static final String packageName;

    /**
     * app版本号，例如 11
     */
    private static final int versionCode;

    /**
     * app版本名，例如 1.0.0
     */
    private static final String versionName;

    static {
        // Fallback values, kept if the package lookup throws NameNotFoundException.
        int code = 1;
        String name = "1.0.0";
        packageName = ApiConstants.appContext.getPackageName();
        PackageManager packageManager = ApiConstants.appContext.getPackageManager();
        assert packageManager != null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            code = packageInfo.versionCode;
            name = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The fields are assigned after the try, so each final field is set exactly once whether
        // or not the lookup succeeded.
        versionCode = code;
        versionName = name;
    }

    /**
     * 获取当前app版本号
     *
     * @return 当前app版本号
     */
    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * 获取当前app版本名
     *
     * @return 当前app版本名
     */
    public static String getVersionName() {
        return versionName;
    }
}
