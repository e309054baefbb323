package com.fentavik.utils;

import android.util.Log;

public class AppLog {
    /**
     * log() never reads this level, and every message is dropped whatever its tag.
     */
    private static int logLevel = Log.DEBUG;

    // Logging is disabled: messages are discarded.
    public static void log(String tag, String msg) {
    }
}
