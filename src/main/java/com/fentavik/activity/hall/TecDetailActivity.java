/*
 * Fills in the hooks of the shared article detail screen for a technology, service or development
 * entry: the title resource, the detail URL from ApiUrls, and the id and type request parameters
 * read from the launching intent's extras.
 */
package com.fentavik.activity.hall;

import com.fentavik.R;
import com.fentavik.activity.city.ArticleDetailActivity;
import com.velmetia.middleplugin.task.ApiUrls;

import java.util.HashMap;

/**
 * 广告链接打开的技术、服务、开发详情: 页面在 WebView 中显示
 */
public class TecDetailActivity extends ArticleDetailActivity {

    @Override
    protected int getTitleRes() {
        return R.string.tec_detail;
    }

    @Override
    protected String getDetailUrl() {
        return ApiUrls.getInstance().tecDetailUrl;
    }

    @Override
    protected void putDetailParams(HashMap<String, String> params) {
        params.put("id", getIntent().getStringExtra("com.fentavik.tecId"));
        params.put("type", getIntent().getStringExtra("com.fentavik.tecType"));
    }
}
