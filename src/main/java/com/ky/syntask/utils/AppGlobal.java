/*
 * Static settings shared by the whole library, set up by the host app.
 */
package com.ky.syntask.utils;

import android.app.Application;

/**
 * 系统全局 设置
 */

public class AppGlobal {
    /**
     * Must be set before SpUtil is first used, because SpUtil's static fields read it while the
     * class loads.
     */
    public static Application application = null;
    public static String apiHost = "";
    public static String imageHost = "";
    public static String downloadUrl = "";
    public static String versionName = "";
    public static String accountKey = "";
    /**
     * Appended to every string that Md5Util hashes, so it affects each request signature.
     */
    public static String signSalt = "";

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * accountkey is sent with each CommonProtocol request, and the salt is used only for signing.
     */
    public static void setAccountKeys(String accountkey, String signature) {
        accountKey = accountkey;
        signSalt = signature;
    }

    public static void setLogEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

}
