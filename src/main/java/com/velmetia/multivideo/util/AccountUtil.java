/*
 * Reads fields of the stored login record through AppPrefs on each call, with no caching here.
 * Every per-user getter falls back to an empty string or false when no login record exists.
 */
package com.velmetia.multivideo.util;

import android.content.Context;
import android.text.TextUtils;

import com.velmetia.middleplugin.utils.AppPrefs;
import com.velmetia.middleplugin.utils.LoginInfo;

public class AccountUtil {
    /**
     * Uses the global context from ContextHolder rather than a caller's context.
     */
    public static String getChannelName(){
        return AppPrefs.getDuliAppInfo(ContextHolder.getInstance().getContext()).channelName;
    }

    public static String getUserId(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null? loginInfo.userId : "";
    }
    public static String getFacePhoto(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null? loginInfo.facePhoto : "";
    }
    public static String getMobile(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null? loginInfo.mobile : "";
    }
    public static String getShowName(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null? loginInfo.showName : "";
    }
    public static boolean isAuthed(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null? loginInfo.isAuth : false;
    }
    /**
     * A record alone is not enough: the user counts as logged in only when its userId is
     * non-empty.
     */
    public static boolean isLoggedIn(Context context){
        LoginInfo loginInfo = AppPrefs.getLoginInfo(context);
        return loginInfo != null && !TextUtils.isEmpty(loginInfo.userId);
    }

    /**
     * Delegates directly to AppPrefs with no login check.
     */
    public static int getUnreadApplyCount(Context context) {
        return AppPrefs.getUnreadApplyCount(context);
    }

}
