/*
 * Returns the absolute path of the app-specific external files subdirectory keyi/subimage,
 * resolved from the application context held by ContextHolder.
 */
package com.velmetia.multivideo.util;

import android.content.Context;

public class ImageCacheDir {
    private static boolean enabled = false;
    public static String getCacheDir() {
        Context context = ContextHolder.getInstance().getContext().getApplicationContext();
        String cacheDir = context.getExternalFilesDir("/keyi/subimage").getAbsolutePath();
        Logger.log("Constants", "cacheDir = " + cacheDir);
        return cacheDir;
    }
}
