/*
 * Shows a single web page in a WebView under a title bar with a back control, taking the title and
 * address from the launching intent and closing at once when either is missing or the address is
 * not http or https.
 */
package com.fentavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavik.R;

public class ServerActivity extends SideTransitionBaseActivity {
    private String title;
    private String url;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        this.url = intent.getStringExtra("com.fentavik.string");
        // The return stops onCreate after finish, so no layout or WebView is set up for a rejected
        // intent. Example: a bare host name with no scheme fails isWebUrl and closes the screen.
        if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(this.url) || !isWebUrl(this.url)) {
            finish();
            return;
        }
        setContentViewWithTitleAndBack(this.title, R.layout.server_activity_layout, true, R.id.ll_touch_view);
        this.webView = (WebView) findViewById(R.id.wv);
        // Returning true consumes long presses, so the WebView's default long-press handling, such
        // as text selection, does not start.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        initWebView();
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initWebView() {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // This encoding is used only for pages that declare no charset of their own.
        settings.setDefaultTextEncodingName("gb2312");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl(this.url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
