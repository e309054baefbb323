package com.velmetia.multivideo.util;

public class Logger {
    /**
     * Not read by log.
     */
    private static int logLevel = 3;
    // Logging is disabled; messages are discarded.
    public static void log(String tag,String message){
    }
}
