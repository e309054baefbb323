/*
 * Shows a web page in a WebView, with its URL and title taken from the launching intent's extras,
 * and finishes at once if there are no extras. onCreate sets up the layout and the bottom consult
 * bar, then initWebView configures settings, cancels loads with certificate errors, exposes a
 * title bridge to JavaScript and loads the URL. The consult button opens the service screen.
 * onPause and onResume forward to the WebView's own methods through reflection.
 */
package com.fentavik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.task.ApiUrls;
import com.ky.syntask.utils.NetworkUtil;
import com.fentavik.R;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.utils.ClickUtil;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    private LinearLayout bottomBar;

    /**
     * 加载webview
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 允许使用js
        // Online, the cache is bypassed so each load fetches fresh content; offline, the default
        // mode lets cached copies be used.
        if (NetworkUtil.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        settings.setBuiltInZoomControls(true);
        // 设置插件加载方式
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);// 不支持缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, pages loaded over https may not pull http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Any SSL error cancels the load instead of proceeding, so a page with a bad
            // certificate does not display.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel(); // 拒绝无效证书
            }
        });

        // Pages call this as keyiJs.setTitle(...). The WebView invokes it on a background thread,
        // so the title is set on the UI thread.
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @JavascriptInterface
            @Override
            public void setTitle(final String title) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebViewActivity.super.setTitle(title);
                    }
                });
            }
        }, "keyiJs");

        webView.setWebChromeClient(new WebChromeClient());
        // Loaded last, after settings, clients and the keyiJs bridge are in place, so the first
        // page already has them.
        webView.loadUrl(url);
    }

    private String titleText;

    /**
     * Opens ServerActivity on the service URL from ApiUrls with the service title; reached only
     * through the consult button.
     */
    private void openService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        intent.putExtra("com.fentavik.string", ApiUrls.getInstance().serviceUrl);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.talkBtn:
                if (!ClickUtil.isFastClick()) {
                    openService();
                }
                break;
        }
    }

    private TextView consultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is no URL to show, so the activity finishes; webView then stays
        // null, which onPause and onResume check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleText = bundle.getString("title");
            url = bundle.getString("com.fentavik.string");
            setContentViewWithTitleAndBack(titleText, R.layout.single_webview_layout, false, 0);
            webView = (WebView) findViewById(R.id.wv_com_webview);
            // 禁止长按
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
            consultButton = (TextView) findViewById(R.id.talkBtn);
            consultButton.setText(getString(R.string.consultation));
            consultButton.setOnClickListener(this);
            // The bottom bar shows only when the title equals the patent_apply or salary_apply
            // string; any other or empty title hides it.
            if (!TextUtils.isEmpty(titleText) && (getResources().getString(R.string.patent_apply).equals(titleText) || getResources().getString(R.string.salary_apply).equals(titleText))) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
            initWebView();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The method is looked up and invoked by name with no arguments; any failure is only
            // printed, so onPause never throws from here.
            if (webView != null) {
                webView.getClass().getMethod("onPause")
                        .invoke(webView, (Object[]) null);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView only if onCreate created it, and prints any
        // reflection failure.
        if (webView != null) {
            try {
                webView.getClass().getMethod("onResume")
                        .invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }
}
