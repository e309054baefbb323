/*
 * Shows one technical service item as a web page. onCreate reads the service id and prepares a
 * WebView, then loadDetail fetches the service detail, and the url it carries is opened in the
 * WebView. That detail, kept in serverProDetail, supplies the share dialog behind the right
 * title-bar button and the chat partner behind the talk button; before it arrives, both taps do
 * nothing. Script on the page can change the screen title through the keyiJs bridge.
 */
package com.fentavik.activity;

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
import android.widget.TextView;

import com.hyphenate.chatuidemo.activity.ChatActivity;
import com.velmetia.middleplugin.task.ApiUrls;
import com.velmetia.middleplugin.utils.ShareUtil;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.fentavik.R;
import com.fentavik.activity.login.LoginActivity;
import com.fentavik.myInterface.JsWebViewInterface;
import com.fentavik.protocol.data.TecServerProDetailResponse;
import com.fentavik.protocol.data.mode.TecServerProDetail;
import com.fentavik.utils.UserSession;

import java.util.HashMap;

/**
 * 技术服务详情
 */
public class TecServerProDetailActivity extends SideTransitionBaseActivity {

    /**
     * Read from the "com.fentavik.int" extra. -1 finishes the activity without building the layout.
     */
    private int serverProId; // 项目id
    private WebView webView;
    private TextView talkButton;
    /**
     * Filled only by a successful loadDetail. While it is null, share and startChat return without
     * acting.
     */
    private TecServerProDetail serverProDetail;

    /**
     * 进入登录界面
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(TecServerProDetailActivity.this, LoginActivity.class);
        // No request code is used, so a finished login does not reopen the chat by itself.
        startActivity(intent);
    }

    /**
     * 分享
     */
    private void share() {
        String title = "";
        String content = "";
        String url = "";
        String imgPath = "";

        if (serverProDetail != null) {
            title = serverProDetail.shareTitle;
            content = serverProDetail.shareContent;
            // Content over 100 characters keeps the first 100 plus "...", so 200 characters become
            // 103.
            if (content != null && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }
            url = serverProDetail.shareUrl;
            if (TextUtils.isEmpty(url)) {
                url = "";
            }

            imgPath = serverProDetail.shareImg;
            if (!TextUtils.isEmpty(imgPath)) {
                // Turns a doubled slash before upload into one, so a//upload/b.png becomes
                // a/upload/b.png. A null or empty path becomes "".
                imgPath = imgPath.replace("//upload/", "/upload/");
            } else {
                imgPath = "";
            }

            ShareUtil.showShareDialog(TecServerProDetailActivity.this, title, content, url, imgPath);
        }
    }

    /**
     * 设置webview
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // The cache is bypassed while a network is available. Offline, the default mode may show a
        // cached copy.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // On Lollipop and later, insecure http content is never loaded into a secure page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书错误时不加载页面
            }
        });

        // Page script calls keyiJs.setTitle to set this screen's title. Bridge methods run on the
        // WebView's JavaScript thread, so the title is set on the UI thread.
        webView.addJavascriptInterface(new JsWebViewInterface() {

            @Override
            @JavascriptInterface
            public void setTitle(final String title) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread and calls the inherited setTitle, so the page's
                        // text replaces the empty initial title.
                        TecServerProDetailActivity.super.setTitle(title);
                    }
                });
            }
        }, "keyiJs");

        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 对话
     */
    private void startChat() {
        if (serverProDetail != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatType", 1);
            intent.putExtra("userId", serverProDetail.userId);
            // The chat is labelled with the company name from the service detail.
            intent.putExtra("showName", serverProDetail.companyName);
            startActivity(intent);
        }
    }

    /**
     * 加载技术服务详情
     */
    private void loadDetail() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", serverProId + "");

        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(ApiUrls.getInstance().serverProDetailUrl);
        protocol.setParams(params);
        protocol.setResponseClass(TecServerProDetailResponse.class);

        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol,
                new TaskUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(int result, KyException e,
                                           Bundle bundle) {
                        closeProgressBar();
                        // 1 means success; other results go to onException. Success without a
                        // response or data leaves the page blank.
                        if (result == 1) {
                            TecServerProDetailResponse response = (TecServerProDetailResponse) protocol
                                    .getResponse();
                            if (response != null && response.data != null) {
                                serverProDetail = response.data;
                                loadProUrl();
                            }
                        } else {
                            onException(result, e);
                        }
                    }
                });
        startProgressBarThread(thread);
        registerThread(thread);
    }

    private void loadProUrl() {
        if (serverProDetail != null) {
            // Only reached after the detail is stored; the url comes from the server response.
            webView.loadUrl(serverProDetail.url);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverProId = getIntent().getIntExtra("com.fentavik.int", -1);

        // -1 means the extra was absent, and the screen closes before any layout is set.
        if (serverProId == -1) {
            finish();
        } else {

            // Starts with an empty title that the page may fill through keyiJs. The share drawable
            // marks the right button handled by onRightBtn1Pressed.
            setContentViewWithTitleAndBackAndRight("", R.layout.tec_server_pro_detail_layout,
                    getResources().getDrawable(R.drawable.share), false, 0);

            talkButton = (TextView) findViewById(R.id.tv_talk);
            webView = (WebView) findViewById(R.id.wv_com_webview);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming every long press means the WebView never runs its own long-press
                    // behaviour.
                    return true;
                }
            });

            talkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserSession.isLoggedIn()) {
                        startChat();
                    } else {
                        gotoLogin();
                    }
                }
            });

            // The WebView must be configured before loadDetail, whose callback loads the service
            // page into it.
            initWebView();
            loadDetail();
        }
    }

    @Override
    protected void onRightBtn1Pressed() {
        // Opens the share dialog once the detail has loaded; before that the tap does nothing.
        share();
    }
}
