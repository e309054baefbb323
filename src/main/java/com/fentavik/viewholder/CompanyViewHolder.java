/*
 * Caches the views of one company row; itemLayout is the ll_item child, which binding code can use
 * for row clicks.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 科技企业行（technology_company_item_layout）
 */
public class CompanyViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public ImageView photoView;
    public TextView nameView;
    public TextView productView;
    public TextView summaryView;

    public CompanyViewHolder(View view) {
        super(view);
        // A layout without ll_item leaves itemLayout null, and the click setup would then fail.
        itemLayout = view.findViewById(R.id.ll_item);
        photoView = (ImageView) view.findViewById(R.id.iv_company_img);
        nameView = (TextView) view.findViewById(R.id.tv_company_name);
        productView = (TextView) view.findViewById(R.id.tv_hot_product);
        summaryView = (TextView) view.findViewById(R.id.tv_company_intro);
    }
}
