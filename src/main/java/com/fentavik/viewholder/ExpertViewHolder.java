/*
 * Caches the views of one expert row on top of BaseViewHolder. The same holder serves the plain
 * layout and the layout with a delete button, and fields whose ids a layout lacks stay null.
 */
package com.fentavik.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavik.R;
import com.fentavik.base.BaseViewHolder;

/**
 * 专家行（experts_list_item，收藏列表里是带删除按钮的 experts_list_with_delete_item）。
 */
public class ExpertViewHolder extends BaseViewHolder {
    public View itemLayout;
    public ImageView photoView;
    public TextView nameView;
    public TextView subjectView;
    public TextView locationView;
    /**
     * 研究领域的标签，只在收藏列表的行里
     */
    public TextView fieldLabel;

    public ExpertViewHolder(View view) {
        super(view);
        // itemLayout is the contentView that BaseViewHolder already found, the view the
        // with-delete adapter resets after a swipe.
        itemLayout = contentView;
        photoView = (ImageView) view.findViewById(R.id.cv_experts_list_photo);
        nameView = (TextView) view.findViewById(R.id.tv_experts_list_name);
        subjectView = (TextView) view.findViewById(R.id.tv_experts_list_works);
        locationView = (TextView) view.findViewById(R.id.tv_experts_list_adress);
        // findViewById returns null here for the plain layout, so binding must check fieldLabel
        // before using it.
        fieldLabel = (TextView) view.findViewById(R.id.tv_experts_list_works_label);
    }
}
