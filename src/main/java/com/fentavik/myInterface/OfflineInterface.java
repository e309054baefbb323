/*
 * Contract for a Java object exposed to web page scripts: each method is annotated so JavaScript
 * can call it, every argument is a string, and getUserId and getPhone are the only methods
 * returning a value to the page.
 */
package com.fentavik.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 离线文件js提供的接口
 */

public interface OfflineInterface {
    /**
     * On API 17 and above only annotated methods are reachable from script, and calls arrive on a
     * WebView background thread rather than the UI thread.
     */
    @JavascriptInterface
    void actDetail(String id);

    @JavascriptInterface
    void finish();

    @JavascriptInterface
    void searchActList(String search);

    @JavascriptInterface
    void share(String actId, String title, String url, String imgUrl);

    @JavascriptInterface
    public String getUserId();

    @JavascriptInterface
    public String getPhone();

    @JavascriptInterface
    public void toLogin();

    @JavascriptInterface
    public void toBindPhone();

    @JavascriptInterface
    public void scanQRcode();


    @JavascriptInterface
    void toChat(String to_user_id);

    @JavascriptInterface
    void acceptSearchParam(String keyword, String type, String areaIds, String area, String industry, String value);

    @JavascriptInterface
    void pickImage();

    @JavascriptInterface
    void callTellPhone(String phone);

    @JavascriptInterface
    void acceptAreaSearchParam(String provinceId, String provinceName, String cityId, String cityName, String areaId);
}
