package com.fentavik.activity.city;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentavik.R;
import com.fentavik.activity.SideTransitionBaseActivity;
import com.fentavik.protocol.data.TecProDetailResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.CommonProtocol;
import com.ky.syntask.utils.TaskUtil;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.HashMap;

/**
 * 文章详情: 按文章 id 取得页面地址, 在 WebView 中显示
 */
public class ArticleDetailActivity extends SideTransitionBaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleAndBack(getTitleRes(), R.layout.single_webview_layout, false, 0);
        webView = (WebView) findViewById(R.id.wv_com_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        loadDetail();
    }

    protected int getTitleRes() {
        return R.string.article_detail;
    }

    protected String getDetailUrl() {
        return ApiUrls.getInstance().articleDetailUrl;
    }

    protected void putDetailParams(HashMap<String, String> params) {
        params.put("id", getIntent().getStringExtra("com.fentavik.articleid"));
    }

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        putDetailParams(params);
        final CommonProtocol protocol = new CommonProtocol();
        protocol.setUrl(getDetailUrl());
        protocol.setParams(params);
        protocol.setResponseClass(TecProDetailResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, new TaskUtil.OnCompleteListener() {
            @Override
            public void onComplete(int code, KyException e, Bundle result) {
                closeProgressBar();
                TecProDetailResponse response = (TecProDetailResponse) protocol.getResponse();
                if (code == 1 && response != null && response.data != null) {
                    webView.loadUrl(response.data.url);
                } else if (code != 1) {
                    onException(code, e);
                }
            }
        });
        startProgressBarThread(thread);
        registerThread(thread);
    }
}
