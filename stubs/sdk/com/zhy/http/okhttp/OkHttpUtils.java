// Stand-in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (a thin layer over OkHttp, not served
// by Maven Central): GET requests through one OkHttpClient, each answer handed to its Callback on
// the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
