/*
 * Holds the application Context and the service base addresses for the whole process. init stores
 * the context, and setUrls replaces all seven addresses in one call. Other classes read the public
 * static fields directly, and each address is an empty string until setUrls runs.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;

/**
 * 全局地址, 由 Application 启动时设置
 */
public class ApiConstants {
    public static Context appContext;

    public static String apiUrl = "";
    public static String webUrl = "";
    public static String imUrl = "";
    public static String sobotUrl = "";

    /** 直播聊天 socket 地址 */
    public static String SOCKET_URL = "";

    /** 聊天记录地址 */
    public static String CHAT_LOG_URL = "";

    /** 图文直播列表地址 */
    public static String IMAGE_TEXT_LIST_URL = "";

    public static void init(Context context) {
        // Stores the application context rather than the one passed in, so the static field holds
        // no Activity.
        appContext = context.getApplicationContext();
    }

    public static void setUrls(String api, String web, String im, String socket, String chatLog,
                               String imageTextList, String sobot) {
        apiUrl = api;
        webUrl = web;
        imUrl = im;
        SOCKET_URL = socket;
        CHAT_LOG_URL = chatLog;
        IMAGE_TEXT_LIST_URL = imageTextList;
        sobotUrl = sobot;
    }
}
