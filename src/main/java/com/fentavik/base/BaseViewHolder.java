/*
 * Looks up both parts of a swipeable collection row once, when the holder is built, so
 * CollectModel can slide contentView and measure deleteView.
 */
package com.fentavik.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fentavik.R;

/**
 * 收藏列表行：contentView 是可左滑的内容，滑开后露出其下的 deleteView（删除按钮）。
 * 没有删除按钮的行，deleteView 为 null。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View contentView;
    public View deleteView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.touch_helper_item);
        deleteView = itemView.findViewById(R.id.tv_collect_delete);
    }
}
