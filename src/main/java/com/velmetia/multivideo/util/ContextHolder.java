/*
 * Singleton that returns the application context stored by ApiConstants.init; it returns null
 * until init has run.
 */
package com.velmetia.multivideo.util;

import android.content.Context;

import com.velmetia.middleplugin.utils.ApiConstants;

/**
 * 全局 Context, 即 Application 启动时 ApiConstants.init 存下的那个
 */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();

    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return ApiConstants.appContext;
    }
}
