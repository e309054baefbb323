/*
 * Static device details read from Build, plus a session id created once when the class loads.
 */
package com.ky.syntask.utils;

import android.os.Build;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {
    /**
     * A UUID with the hyphens removed: 32 hex characters, fixed for the life of the process.
     */
    private static final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 本次启动的会话id
     */
    public static String getSessionId() {
        return sessionId;
    }
}
