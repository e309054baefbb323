/*
 * Shows a technology company's products with the inherited product list, setting the inherited
 * companyId and sending taps to TecCompanyProDetailActivity.
 */
package com.fentavik.adapter;

import android.content.Context;
import android.content.Intent;

import com.fentavik.activity.TecCompanyProDetailActivity;

/**
 * 技术企业的产品列表: 与服务企业的产品列表相同, 点击打开技术企业的产品详情
 */
public class TecCompanyProAdapter extends ServerProductAdapter {

    public TecCompanyProAdapter(Context context) {
        super(context, -1);
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Replaces the inherited detail target, and the product id is the only extra passed to it.
     */
    @Override
    protected void openProductDetail(int productId) {
        Intent intent = new Intent(mContext, TecCompanyProDetailActivity.class);
        intent.putExtra("com.fentavik.int", productId);
        mContext.startActivity(intent);
    }
}
