package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 网页 js 提供的接口，以 "keyiJs" 注册：页面调用 keyiJs.setTitle(...) 设置宿主页面的标题。
 * js 调用在 WebView 的后台线程上。
 */
public interface JsWebViewInterface {
    @JavascriptInterface
    void setTitle(String title);
}
