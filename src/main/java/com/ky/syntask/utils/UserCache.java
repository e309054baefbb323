/*
 * Caches the logged-in user's info in memory, filled lazily from SpUtil, and gives the user id
 * used in request parameters.
 */
package com.ky.syntask.utils;

import com.ky.syntask.protocol.data.LoginResponse;

/**
 * 用户数据缓存
 */

public class UserCache {
    private static String nickName = "";
    private static String token = "";
    private static String avatar = "";
    private static String phone = "";
    private static boolean loggedIn = false;
    private static LoginResponse.LoginInfo loginInfo;
    private static String email = "";

    public static String getUserId() {
        // Loaded once from preferences; while none is stored the field stays null and each call
        // reads preferences again.
        if (loginInfo == null) {
            loginInfo = SpUtil.getLoginInfo();
        }
        // Gives an empty string when there is no login info or it has no userId, so the request
        // field is never null.
        return loginInfo != null && loginInfo.userId != null ? loginInfo.userId : "";
    }

    public static void setLoginInfo(LoginResponse.LoginInfo info) {
        // Only null changes loggedIn, and it sets it to false; a non-null info leaves the flag as
        // it was.
        if (info == null) {
            loggedIn = false;
        }
        loginInfo = info;
    }
}
