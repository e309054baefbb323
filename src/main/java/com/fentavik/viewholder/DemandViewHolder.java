/*
 * Caches the title, location and price views of one demand row, found once when the holder is
 * created.
 */
package com.fentavik.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fentavik.R;

/**
 * 创新需求行（demands_list_item）
 */
public class DemandViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public TextView titleView;
    public TextView locationView;
    public TextView priceView;

    public DemandViewHolder(View view) {
        super(view);
        // itemLayout is the touch_helper_item child, not necessarily the row root.
        itemLayout = view.findViewById(R.id.touch_helper_item);
        titleView = (TextView) view.findViewById(R.id.tv_demands_list_title);
        locationView = (TextView) view.findViewById(R.id.tv_demands_list_adress);
        priceView = (TextView) view.findViewById(R.id.tv_demands_list_price);
    }
}
