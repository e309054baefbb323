/*
 * Writes error-level log lines only while the global enabled flag is on.
 */
package com.ky.syntask.utils;

import android.util.Log;

/**
 * 打印日志
 */

public class Logger {
    /**
     * DEBUG is below ASSERT, so with this value only the enabled flag decides whether anything is
     * logged.
     */
    private static int level = Log.DEBUG;
    public static boolean enabled = true;

    /**
     * 错误日志
     */
    public static void logError(String tag, String msg) {
        if(enabled && level < Log.ASSERT) {
            Log.e(tag, msg);
        }
    }

    /**
     * 异常日志
     */
    public static void logError(String tag, String msg, Throwable tr) {
        if(enabled && level < Log.ASSERT) {
            Log.e(tag, msg, tr);
        }
    }

}
