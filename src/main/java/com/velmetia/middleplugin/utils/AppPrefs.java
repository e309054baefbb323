/*
 * Reads values that other parts of the app saved in SharedPreferences. The logged-in user and the
 * city record are stored as JSON strings and parsed with Gson. The unread count is stored per
 * user, and the app type is a plain string. Each getter opens its preferences file in mode 0 on
 * every call, and the class keeps no state.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * App本地存储读取
 */
public class AppPrefs {
    /**
     * 获取登录对象
     */
    public static LoginInfo getLoginInfo(Context ctx) {
        // A missing key comes back as the empty string, so with no stored user the method returns
        // null instead of trying to parse.
        String userInfo = ctx.getSharedPreferences("fentavik", 0).getString("user_info", "");
        LoginInfo loginInfo = null;
        if(!"".equals(userInfo))//表示有登陆人
            loginInfo = new Gson().fromJson(userInfo,LoginInfo.class);
        return loginInfo;
    }

    /**
     * 获取未读反馈数
     */
    public static int getUnreadApplyCount(Context ctx) {
        int count = 0;
        // The key is built from the user id, so user "42" reads "unApprise42". With no login or an
        // empty id, the count stays 0.
        if(getLoginInfo(ctx) != null && !TextUtils.isEmpty(getLoginInfo(ctx).userId))
            count = ctx.getSharedPreferences("apprise", 0).getInt("unApprise"+getLoginInfo(ctx).userId,0);
        return count;
    }

    /***
     * 独立app判定
     */
    public static DuliAppInfo getDuliAppInfo(Context ctx) {
        // As with the login record, an empty stored string gives null rather than a Gson call.
        String cityJson = ctx.getSharedPreferences("local_city", 0).getString("city","");
        DuliAppInfo info = null;
        if(!"".equals(cityJson))
            info = new Gson().fromJson(cityJson,DuliAppInfo.class);
        return info;
    }


    public static String getAppType(Context ctx) {
        // Returns the empty string when unset. ShareUtil appends this value to build its default
        // logo image name.
        return ctx.getSharedPreferences("app_type", 0).getString("app_type", "");
    }
}
