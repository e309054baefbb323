/*
 * Builds absolute paths under the app's external files directory and holds a process-wide busy
 * flag.
 */
package com.fentavik.utils;

import com.fentavik.app.MyApplication;

public class AppPaths {
    private static boolean busy = false;

    /**
     * Both flag accessors lock the class, so any thread's next isBusy call sees the value set
     * here.
     */
    public synchronized static void setBusy(boolean b) {
        busy = b;
    }

    public synchronized static boolean isBusy() {
        return busy;
    }

    public static String getFacePhotoPath() {
        // The subfolder name ends with the current millisecond time, so each call asks for a new
        // folder unless two calls fall in the same millisecond.
        String s = MyApplication.getInstance().getApplicationContext().getExternalFilesDir("/keyi/facephoto/" + System.currentTimeMillis()).getAbsolutePath();
        AppLog.log("Constants", "getFacePhotoPath = " + s);

        return s;
    }

    public static String getCacheDir() {
        String s = MyApplication.getInstance().getApplicationContext().getExternalFilesDir("/keyi/").getAbsolutePath();
        AppLog.log("Constants", "cacheDir = " + s);

        return s;
    }

    public static String getFilesDir() {
        String s = MyApplication.getInstance().getApplicationContext().getExternalFilesDir("/keyi/files").getAbsolutePath();
        AppLog.log("Constants", "cacheDir = " + s);

        return s;
    }
}
