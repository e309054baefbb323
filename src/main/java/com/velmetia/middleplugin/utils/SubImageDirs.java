/*
 * Resolves the app-specific external files directory for the "/keyi/subimage" subpath, logs it and
 * returns its absolute path. ApiConstants.appContext must be set before the call.
 */
package com.velmetia.middleplugin.utils;

import com.imnjh.imagepicker.util.LogUtils;

/**
 * 子图片存储路径
 */
public class SubImageDirs {
    public final static String dir = "/keyi/subimage";

    public static String getSubImageDir() {
        String dirPath = ApiConstants.appContext.getApplicationContext().getExternalFilesDir(dir).getAbsolutePath();
        LogUtils.d("Constants", "cacheDir = " + dirPath);
        return dirPath;
    }

}
