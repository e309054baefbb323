/*
 * Singleton that keeps the application context passed to init, as the entry point for the
 * video-conference SDK.
 */
package com.velmetia.multivideo.sdk;

import android.content.Context;

/**
 * 视频会议 SDK 入口: 应用启动时初始化, 会议房间由 IM 的会议页面提供
 */
public class VideoSdk {
    private static final VideoSdk instance = new VideoSdk();
    private Context context;

    public static VideoSdk getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
