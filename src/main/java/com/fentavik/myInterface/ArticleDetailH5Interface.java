package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 文章详情页 js 提供的接口，以 "keyiJs" 注册：页面点附件时调用 getFile，由宿主页面下载或打开该文件。
 * js 调用在 WebView 的后台线程上。
 */
public interface ArticleDetailH5Interface {
    /**
     * @param fileurl  附件地址
     * @param filename 附件文件名（带扩展名）
     * @param filepath 附件在服务器上的路径
     */
    @JavascriptInterface
    void getFile(String fileurl, String filename, String filepath);
}
