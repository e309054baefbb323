/*
 * Reuses ServerProductAdapter's product rows and detail click for the service mall, changing only
 * where the list is requested from.
 */
package com.fentavik.adapter;

import android.content.Context;

import com.velmetia.middleplugin.task.ApiUrls;

import java.util.HashMap;

/**
 * 服务商城列表: 各服务企业的产品, 点击打开产品详情
 */
public class ServiceMallRecyclerHelper extends ServerProductAdapter {

    public ServiceMallRecyclerHelper(Context context) {
        super(context, -1);
    }

    @Override
    public String onGetUrl() {
        return ApiUrls.getInstance().serviceMallUrl;
    }

    /**
     * This override sends only the page size and adds no company id.
     */
    @Override
    public void onSetRequestParams(HashMap<String, String> params, int loadType) {
        params.put("pageSize", "10");
    }
}
