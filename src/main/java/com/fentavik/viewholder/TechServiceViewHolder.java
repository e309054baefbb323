/*
 * Caches the image, name and service-type views of one technology service row, found once when the
 * holder is created.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 技术服务商行（technology_services_item_layout）
 */
public class TechServiceViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public ImageView photoView;
    public TextView nameView;
    public TextView serviceView;

    public TechServiceViewHolder(View view) {
        super(view);
        // itemLayout is the ll_item child, the same id the company and patent rows use.
        itemLayout = view.findViewById(R.id.ll_item);
        photoView = (ImageView) view.findViewById(R.id.iv_tec_service_img);
        nameView = (TextView) view.findViewById(R.id.tv_tec_company_name);
        serviceView = (TextView) view.findViewById(R.id.tv_tec_service_type);
    }
}
